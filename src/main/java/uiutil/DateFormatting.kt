package uiutil

import app.util.DateFormatter
import java.util.Date

/**
 * Pattern and locale come from DateFormatter.
 */
fun Date.format(): String {
    return DateFormatter.format(this)
}
