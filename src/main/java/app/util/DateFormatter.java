package app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers: the app shows dates as yyyy-MM-dd.
 */
public abstract class DateFormatter {

    public static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /**
     * month is 1-based, e.g. toDate(2024, 3, 1) is 1 March 2024 at midnight.
     */
    public static Date toDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTime();
    }

    public static Date offset(Date date, int seconds) {
        return new Date(date.getTime() + seconds * 1000L);
    }
}
