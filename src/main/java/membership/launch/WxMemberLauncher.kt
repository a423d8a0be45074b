/*
 * Starts WxMemberActivity from any context, with the same slide-up transition used for the other
 * member page.
 */
package membership.launch

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.ko.toeic.enword.cn.R
import com.ko.toeic.enword.cn.setting.member.WxMemberActivity

fun openWxMemberPage(fromActivity: Context) {
    val intent = Intent(fromActivity, WxMemberActivity::class.java)
    fromActivity.startActivity(intent)
    // The transition is skipped for contexts that are not an Activity.
    val transition = intArrayOf(R.anim.slide_in_up, R.anim.hold)
    (fromActivity as? Activity)?.overridePendingTransition(transition[0], transition[1])
}
