package app.util;

import android.util.Base64;

public abstract class Base64Util{

    /**
     * Decodes the base64 String
     * @param stringBase64
     * @return the decoded string
     */
    public static String decodeBase64(String stringBase64) {

        // Null and empty input are returned as they are, without decoding.
        if (stringBase64 == null) {
            return null;
        }

        if (stringBase64.equals("")) {
            return "";
        }

        // DEFAULT accepts line breaks. Malformed input throws IllegalArgumentException. Bytes
        // become text in the platform charset.
        byte[] quote = Base64.decode(stringBase64, Base64.DEFAULT);
        return new String(quote);
    }

    /**
     * Encodes the bytes of the string into a base64 string without line wraps
     * @param input - the string to encode
     * @return String a {@link String}
     */
    public static String encodeBase64(String input) {

        if (input == null) {
            return null;
        }

        if (input.equals("")) {
            return "";
        }

        // NO_WRAP keeps the output on one line, e.g. "hi" gives "aGk=".
        return Base64.encodeToString(input.getBytes(), Base64.NO_WRAP);
    }

    public static String substringFrom(String s, int index)
    {
        if (s == null) {
            return null;
        }

        // Empty input returns "" for any index. Otherwise an index beyond the length throws.
        if ("".equals(s)) {
            return "";
        }

        return s.substring(index);
    }
}
