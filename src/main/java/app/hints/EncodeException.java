/*
 * A checked exception, with an optional message, for reporting encoding failures to callers.
 */
package app.hints;

public final class EncodeException extends Exception {

  public EncodeException() {
    super();
  }

  public EncodeException(String message) {
    super(message);
  }

}
