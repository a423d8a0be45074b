/*
 * Returns true only when both the language and the country of the default locale match simplified
 * Chinese, so a bare zh locale gives false.
 */
package app.util;

import java.util.Locale;

public abstract class LocaleUtil {
    public static boolean isSimplifiedChinese() {
        Locale locale = Locale.getDefault();
        return (locale.getLanguage().equals(Locale.SIMPLIFIED_CHINESE.getLanguage())
            && locale.getCountry().equals(Locale.SIMPLIFIED_CHINESE.getCountry()));
    }
}
