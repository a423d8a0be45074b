/*
 * Holds a membership expiry date, read once from shared preferences when the single lazily created
 * instance is built, and derives from it whether membership is still active.
 */
package app.quiz

import com.ko.toeic.enword.cn.common.TEApplication
import uiutil.DateUtils
import java.util.Date

class MembershipState {
    var expiresDate: Date? = null
        private set

    /**
     * Recomputed against the current time on each read, so it turns false once the date passes,
     * with no reload needed.
     */
    val isMemberActive: Boolean
        get() = expiresDate?.let { DateUtils.isAfter(it, Date()) } ?: false

    private fun loadExpiresDate() {
        TEApplication.appContext.getSharedPreferences("com.ko.toeic.vocabulary.member.gift", 0)?.let {
            val timestamp = it.getLong("expires_date_ms", 0L)
            // A missing key reads as 0, which leaves expiresDate null.
            if (timestamp > 0) {
                expiresDate = Date(timestamp)
            }
        }
    }

    init {
        loadExpiresDate()
    }

    companion object {
        val instance: MembershipState by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MembershipState()
        }
    }
}
