/*
 * Holds two integer constants, read statically from an abstract holder class.
 */
package app.res.ids;

public abstract class ToolbarIds {
    public static final int firstValue = 2131099689;
    public static final int secondValue = 2131099690;
}
