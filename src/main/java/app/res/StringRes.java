/*
 * Exposes one fixed integer resource identifier as a constant, assigned once in a static
 * initializer.
 */
package app.res;

public abstract class StringRes {

    public static final int resId;

    static {
        resId=2131952375;
    }

}
