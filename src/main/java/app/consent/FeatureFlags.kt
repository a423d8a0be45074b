package app.consent

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import com.ko.toeic.enword.cn.R
import com.ko.toeic.enword.cn.common.TEApplication

/**
 * The privacy-consent gate of the start: the splash asks once, before the SDKs start, and the
 * answer is kept in preferences, so later starts go on without asking.
 */
object FeatureFlags {
    val manager = ConsentManager()

    class ConsentManager internal constructor() {
        private fun prefs(): SharedPreferences =
            TEApplication.appContext.getSharedPreferences("ConsentPref", Context.MODE_PRIVATE)

        /**
         * True once the question was answered, on this start or an earlier one.
         */
        fun isReady(): Boolean = prefs().contains(KEY_ANSWER)

        /**
         * Shows the question; either answer is stored, then onDone runs on the main thread.
         */
        fun requestConsent(activity: Activity, onDone: () -> Unit) {
            AlertDialog.Builder(activity)
                .setTitle(R.string.consent_title)
                .setMessage(R.string.consent_message)
                .setCancelable(false)
                .setPositiveButton(R.string.consent_agree) { _, _ -> answer(true, onDone) }
                .setNegativeButton(R.string.consent_disagree) { _, _ -> answer(false, onDone) }
                .show()
        }

        private fun answer(agreed: Boolean, onDone: () -> Unit) {
            prefs().edit().putBoolean(KEY_ANSWER, agreed).commit()
            onDone()
        }
    }

    private const val KEY_ANSWER = "Consent_Answer"
}
