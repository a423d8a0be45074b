/*
 * Formats a Date by passing it unchanged to app.util.DateFormatter.
 */
package uiutil

import app.util.DateFormatter
import java.util.Date

object DateFormatting {
    fun format(date: Date): String {
        return DateFormatter.format(date)
    }
}
