package iapresult

import android.app.Activity
import android.content.Intent
import com.huawei.hms.iap.util.IapClientHelper

/**
 * Reads the return code of an HMS IAP result intent (0 success, 60000 cancelled).
 */
object IntentResultParser {
    fun parseReturnCode(activity: Activity, data: Intent?): Int {
        return IapClientHelper.parseRespCodeFromIntent(data)
    }
}
