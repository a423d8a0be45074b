/*
 * Routes a request for the member page: checkMemberAccess picks the target, then openMemberPage
 * starts either HwMemberActivity or hands off to openWxMemberPage.
 */
package membership.launch

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.ko.toeic.enword.cn.R
import app.util.DeviceInfo
import com.ko.android.debug.DebugSwitches
import com.ko.android.debug.FeatureFlags
import com.ko.toeic.enword.cn.setting.member.HwMemberActivity

fun openMemberPage(fromActivity: Context) {
    val useHuaweiPage = checkMemberAccess()
    if (useHuaweiPage) {
        openHwMemberPage(fromActivity)
    } else {
        openWxMemberPage(fromActivity)
    }
}

/**
 * Returns true when the HMS feature flag is off; when the flag is on, it returns true only on a
 * Huawei device. A non-Huawei device with the flag on therefore gets the Wx page.
 */
fun checkMemberAccess(): Boolean {
    DebugSwitches.isVerbose()
    if (FeatureFlags.isHmsEnabled()) {
        return DeviceInfo.isHuawei()
    }
    return true
}

fun openHwMemberPage(fromActivity: Context) {
    val intent = Intent(fromActivity, HwMemberActivity::class.java)
    fromActivity.startActivity(intent)
    // Slides the new page up over a held exit; the transition applies only when the context is an
    // Activity.
    val transition = intArrayOf(R.anim.slide_in_up, R.anim.hold)
    (fromActivity as? Activity)?.overridePendingTransition(transition[0], transition[1])
}
