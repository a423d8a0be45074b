/*
 * Shows a WeChat login QR code and closes itself once a login has completed. The image is decoded
 * from the KEY_QR_CODE_BYTES extra, and a missing extra leaves it empty. A PeriodicRunner polls
 * UserManager and pops the screen once userId2 is set. onDestroy stops that runner, and the back
 * key cancels the pending WeChat login.
 */
package com.sb.modules.login.views.login.qrlogin

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.ko.toeic.enword.cn.common.TEActivity
import com.sb.android.sns.wx.WxLoginManager
import com.sb.modules.login.managers.user.UserManager
import app.ui.binding.ImageListBinding
import app.util.PeriodicRunner
import util.QrCodeUtils

/**
 * 微信扫码登录页面Activity
 *
 */
class WXQRLoginActivity : TEActivity() {

    private lateinit var binding: ImageListBinding

    private fun inflateBindingView(): View {
        binding = ImageListBinding.inflate(layoutInflater)
        return binding.root
    }


    private val qrTimer = PeriodicRunner(1000)

    override fun onCreate(savedInstanceState: Bundle?) {
        view = inflateBindingView()
        super.onCreate(savedInstanceState)

        val bundle = intent.extras
        if (bundle != null) {
            val bytes = bundle.getByteArray("KEY_QR_CODE_BYTES")
            if (bytes != null) {
                val bitmap = QrCodeUtils.decodeBitmap(bytes)
                binding.firstImage.setImageBitmap(bitmap)
            }
        }

        qrTimer.start {
            popIfLoggedIn(this)
        }
    }

    private fun popIfLoggedIn(activity: WXQRLoginActivity) {
        if (UserManager.getInstance().userId2 != null) {
            activity.popBack()
        }
    }

    override fun navigationTitle(): String {
        return "扫码登录"
    }

    override fun onDestroy() {
        // The runner is stopped before super.onDestroy so that later ticks no longer call
        // popIfLoggedIn on this activity.
        qrTimer.stop()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the back key cancels the WeChat login. The event still goes to the base class,
        // which decides whether the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) WxLoginManager.instance.cancelLogin()
        return super.onKeyDown(keyCode, event)
    }

}
