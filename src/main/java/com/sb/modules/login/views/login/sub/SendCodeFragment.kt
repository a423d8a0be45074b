/*
 * Requests a code for an entered email through UserManager.requestSafeCode, then passes that email
 * on to the reset-password screen. sendCode validates the email, disables the send button and
 * shows a loading dialog. onSendCodeResult, an extension on the fragment, undoes both. On success
 * it navigates with the email stored under KEY_EMAIL, which ResetPwdFragment reads.
 */
package com.sb.modules.login.views.login.sub

import android.os.Bundle
import android.view.View
import com.ko.toeic.enword.cn.common.NavigationFragment
import com.ko.toeic.enword.cn.R
import com.ko.toeic.enword.cn.common.TEActivity
import com.sb.modules.login.managers.user.UserManager
import app.ui.binding.ConfirmDialogBinding
import textutil.RegexUtils
import textutil.TextCleaner
import app.util.AnalyticsUtil
import util.LoadingUtil
import app.util.ToastUtil

/**
 * 发送验证码Fragment
 *
 */
class SendCodeFragment : NavigationFragment<ConfirmDialogBinding>() {
    override fun createBinding(): ConfirmDialogBinding {
        return ConfirmDialogBinding.inflate(layoutInflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Here positiveButton goes back and negativeButton sends the code.
        binding.positiveButton.setOnClickListener(this::onBackClick)
        binding.negativeButton.setOnClickListener(this::onSendClick)
    }

    private fun onSendClick(view: View) {
        sendCode()
    }

    private fun onBackClick(view: View) {
        navigatePopBack()
    }

    fun sendCode() {
        val email = TextCleaner.trim(binding.input.text.toString())
        if (email.isEmpty() || !RegexUtils.isValidEmail(email)) {
            ToastUtil.toastResource(R.string.toast_send_code_invalid_email)
            return
        }
        binding.input.clearFocus()
        (activity as? TEActivity)?.hideKeyboard()
        // The send button stays disabled until the result arrives, which blocks a second request
        // while one is pending.
        binding.negativeButton.isEnabled = false
        LoadingUtil.show(activity, R.string.msg_loading_send)
        UserManager.getInstance().requestSafeCode(email) { isSuccess, message ->
            onSendCodeResult(binding, email, this, isSuccess, message)
        }
        AnalyticsUtil.trackScreen("sendCode")
    }
}

private fun SendCodeFragment.onSendCodeResult(
    binding: ConfirmDialogBinding,
    email: String,
    mFragment: SendCodeFragment,
    isSuccess: Boolean,
    message: String?
) {
    LoadingUtil.dismiss()
    // The button is re-enabled for both outcomes, so a failed request can be retried.
    binding.negativeButton.isEnabled = true
    if (isSuccess) {
        ToastUtil.toastResource(R.string.toast_send_code_successful)
        Bundle().also { bundle ->
            bundle.putString("KEY_EMAIL", email)
            // This key must match the KEY_EMAIL that ResetPwdFragment reads; otherwise that
            // screen's email stays null and submissions are ignored.
            navigateTo(R.id.action_sendCode_to_resetPwd, bundle = bundle)
        }
    } else {
        ToastUtil.toast("${getString(R.string.toast_send_code_failed)}: ${message ?: ""}")
    }
}
