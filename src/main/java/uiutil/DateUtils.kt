/*
 * Compares Dates and picks the later of two dates that may be null.
 */
package uiutil

import java.util.Date

object DateUtils {
    fun isAfter(date: Date, dateToCompare: Date): Boolean {
        return date.compareTo(dateToCompare) > 0
    }

    fun maxDate(date1: Date?, date2: Date?): Date? {
        if (date1 == null || date2 == null) {
            // If one date is null the other is returned; if both are null, null is returned.
            return if (date1 == null) date2 else date1
        }

        // Equal dates return date2.
        return if (isAfter(date1, date2)) date1 else date2
    }
}
