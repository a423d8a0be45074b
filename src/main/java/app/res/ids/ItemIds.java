/*
 * Holds one integer constant, read statically from an abstract holder class.
 */
package app.res.ids;

public abstract class ItemIds {
    public static final int value = 2130968716;
}
