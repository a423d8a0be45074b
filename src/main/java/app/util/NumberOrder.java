package app.util;

public abstract class NumberOrder {

    /**
     * Ascending order: negative when a comes first, 0 when equal, positive otherwise.
     */
    public static int compareInts(int a, int b) {
        return Integer.compare(a, b);
    }
}
