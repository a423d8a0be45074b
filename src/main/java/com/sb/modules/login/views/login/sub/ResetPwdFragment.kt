/*
 * Completes a password reset from the email handed over by the send-code step, a verification code
 * and a new password typed twice. onCreateView reads KEY_EMAIL from the arguments before the view
 * is built. submitResetPwd validates the inputs and calls UserManager.resetPassword. Its callback
 * dismisses the loading dialog and then either pops back toward loginFragment with a success toast
 * or shows the failure message in a toast.
 */
package com.sb.modules.login.views.login.sub

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ko.toeic.enword.cn.common.NavigationFragment
import com.ko.toeic.enword.cn.R
import com.ko.toeic.enword.cn.common.TEActivity
import com.sb.modules.login.managers.user.UserManager
import app.ui.binding.PasswordDialogBinding
import textutil.TextCleaner
import app.util.AnalyticsUtil
import util.LoadingUtil
import app.util.ToastUtil

/**
 * 重置密码Fragment
 *
 */
class ResetPwdFragment : NavigationFragment<PasswordDialogBinding>() {
    override fun createBinding(): PasswordDialogBinding {
        return PasswordDialogBinding.inflate(layoutInflater)
    }

    private var email: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // If the argument is missing or is not a String, email stays null, and submitResetPwd then
        // returns without any feedback.
        email = arguments?.let {
            it["KEY_EMAIL"] as? String
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.secondButton.setOnClickListener(this::onBackClick)
        binding.firstButton.setOnClickListener(this::onSubmitClick)
    }

    private fun onSubmitClick(view: View) {
        submitResetPwd()
    }

    private fun onBackClick(view: View) {
        navigatePopBack()
    }

    private fun onResetPwdResult(mFragment: ResetPwdFragment, isSuccess: Boolean, message: String?) {
        LoadingUtil.dismiss()
        if (isSuccess) {
            // Success pops back with the loginFragment destination id, while the back button pops
            // with no id.
            navigatePopBack(R.id.loginFragment)
            ToastUtil.toastResource(R.string.toast_reset_pwd_successful)
            return
        }
        ToastUtil.toast("${getString(R.string.toast_reset_pwd_failed)}: ${message ?: ""}")
    }

    fun submitResetPwd() {
        val email = this.email ?: return
        val code = TextCleaner.trim(binding.thirdInput.text.toString())
        val password = TextCleaner.trim(binding.firstInput.text.toString())
        val confirmedPassword = TextCleaner.trim(binding.secondInput.text.toString())
        // The checks stop at the first failure, in this order: code, password, confirmation,
        // length, then match. For example, a 5-character password typed twice fails the length
        // check with toast_password_confirm_warn before equality is compared.
        if (code.isEmpty()) {
            ToastUtil.toastResource(R.string.toast_invalid_code)
            return
        }
        if (password.isEmpty()) {
            ToastUtil.toastResource(R.string.toast_reset_pwd_empty_password)
            return
        }
        if (confirmedPassword.isEmpty()) {
            ToastUtil.toastResource(R.string.toast_invalid_confirmed_password)
            return
        }
        // Length is counted on the cleaned text and must be 6 to 20 inclusive: 6 and 20 pass, 5
        // and 21 fail.
        if (password.length !in 6..20) {
            ToastUtil.toastResource(R.string.toast_password_confirm_warn)
            return
        }
        if (password != confirmedPassword) {
            ToastUtil.toastResource(R.string.toast_password_confirm_warn_1)
            return
        }
        binding.thirdInput.clearFocus()
        binding.firstInput.clearFocus()
        binding.secondInput.clearFocus()
        (activity as? TEActivity)?.hideKeyboard()
        LoadingUtil.show(activity, R.string.msg_loading_submit)
        UserManager.getInstance().resetPassword(email, code, password) { isSuccess, message ->
            onResetPwdResult(this, isSuccess, message)
        }
        // Tracked once for each request that passed validation and was sent.
        AnalyticsUtil.trackScreen("resetPwd")
    }
}
