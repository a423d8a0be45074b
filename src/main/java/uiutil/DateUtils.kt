package uiutil

import java.util.Date

fun Date.isAfter(dateToCompare: Date): Boolean {
    return compareTo(dateToCompare) > 0
}

/**
 * Returns the later date; if either is null, returns the other, which may also be null.
 */
fun maxDate(date1: Date?, date2: Date?): Date? {
    if (date1 == null || date2 == null) {
        return if (date1 == null) date2 else date1
    }

    // Equal dates return date2.
    return if (date1.isAfter(date2)) date1 else date2
}
