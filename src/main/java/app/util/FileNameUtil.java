/*
 * Returns the text after the last dot, or the whole name when there is no dot: "a.db" gives "db".
 */
package app.util;

public abstract class FileNameUtil {
    public static String getExtension(String fileName) {
        String fn = fileName;
        if (fn == null) return null;

        int index = fn.lastIndexOf('.');

        if (index != -1) {
            fn = fn.substring(index+1);
        }

        return fn;
    }
}
