/*
 * Opens WxPayCodeActivity with a payment QR code URL and order details passed as string extras,
 * then applies a push-up transition when launched from an Activity.
 */
package membership.launch

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.ko.toeic.enword.cn.R
import com.ko.toeic.enword.cn.setting.member.WxPayCodeActivity

fun openWxPayCode(
    fromActivity: Context,
    qrCodeUrl: String,
    orderName: String,
    orderId: String,
    orderPrice: String
) {
    val intent = Intent(fromActivity, WxPayCodeActivity::class.java).apply {
        // These four keys must match the ones WxPayCodeActivity reads; orderId travels under
        // KEY_ORDER_NUMBER.
        putExtra("KEY_QR_CODE_URL", qrCodeUrl)
        putExtra("KEY_ORDER_NAME", orderName)
        putExtra("KEY_ORDER_NUMBER", orderId)
        putExtra("KEY_ORDER_PRICE", orderPrice)
    }
    fromActivity.startActivity(intent)
    val transition = intArrayOf(R.anim.push_up_in, R.anim.hold)
    (fromActivity as? Activity)?.overridePendingTransition(transition[0], transition[1])
}
