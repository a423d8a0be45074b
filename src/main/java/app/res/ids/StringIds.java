/*
 * Holds one integer constant, read statically from an abstract holder class.
 */
package app.res.ids;

public abstract class StringIds {
    public static final int value = 2131951853;
}
