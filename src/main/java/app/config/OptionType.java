/*
 * Fixed set of five option types, ZERO to FOUR, which can only be made through the private
 * constructor. Equality and hashing both depend only on the integer value.
 */
package app.config;

import java.util.Arrays;

public final class OptionType {
    public static final app.config.OptionType ZERO = new app.config.OptionType(0);
    public static final app.config.OptionType ONE = new app.config.OptionType(1);
    public static final app.config.OptionType TWO = new app.config.OptionType(2);
    public static final app.config.OptionType THREE = new app.config.OptionType(3);
    public static final app.config.OptionType FOUR = new app.config.OptionType(4);
    private final int value;

    private OptionType(int value) {
        this.value = value;
    }

    /**
     * Varargs wraps the single int in a one-element Object array, so the hash is Arrays.hashCode
     * of that array; for example, value 2 gives 31 + 2 = 33.
     */
    private int hash(Object... values) {
        return Arrays.hashCode(values);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // The exact class is compared rather than using instanceof, so two instances are equal
        // exactly when their values match.
        if (other != null && app.config.OptionType.class == other.getClass()) {
            app.config.OptionType that = (app.config.OptionType) other;
            return this.value == that.value;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.hash(this.value);
    }
}
