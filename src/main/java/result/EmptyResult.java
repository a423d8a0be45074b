package result;

/**
 * The result type of a callback that returns nothing; no instance is made.
 */
public final class EmptyResult {
    private EmptyResult() {
    }
}
