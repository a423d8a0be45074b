package qrdisplay

import android.app.Activity
import android.content.Intent
import com.sb.modules.login.views.login.qrlogin.WXQRLoginActivity

/**
 * Shows a sign-in QR code (the image bytes) on the QR login page.
 */
object QrCodeDisplay {
    @JvmStatic
    fun show(activity: Activity, qr: ByteArray) {
        activity.startActivity(Intent(activity, WXQRLoginActivity::class.java).putExtra("KEY_QR_CODE_BYTES", qr))
    }
}
