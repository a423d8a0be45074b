/*
 * Drives the email/password and third-party sign-in form inside the login navigation graph.
 * onViewCreated wires the buttons and decides which provider buttons and whether the agreement
 * panel are visible. It also attaches a picker to firstLabel that opens WeChat or email login help
 * pages. Every login path first passes checkAgreement, then shows a loading dialog and calls
 * UserManager. Each one ends in handleLoginResult, which shows a toast and, on success, leaves the
 * flow and refreshes subscription info. Activity results that arrive here dismiss the loading
 * dialog and are forwarded to UserManager.
 */
package com.sb.modules.login.views.login.sub

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ko.toeic.enword.cn.common.NavigationFragment
import com.ko.android.common.button.IconTextButton
import com.ko.android.debug.DebugSwitches
import com.ko.android.debug.FeatureFlags
import com.ko.toeic.enword.cn.R
import com.ko.toeic.enword.cn.common.TEActivity
import com.sb.android.sns.wx.WxLoginManager
import com.sb.modules.login.managers.user.LoginType
import com.sb.modules.login.managers.user.UserManager
import com.sb.modules.subscription.SubscriptionInfoManager
import app.ui.binding.ButtonPanelBinding
import links.AppLinks
import picker.OptionPicker
import share.ShareUtils
import textutil.RegexUtils
import textutil.TextCleaner
import uiutil.ViewAnimations
import uiutil.VisibilityUtils
import app.util.AnalyticsUtil
import app.util.DeviceInfo
import util.LoadingUtil
import app.util.ToastUtil

/**
 * 登录Fragment
 *
 */
class LoginFragment : NavigationFragment<ButtonPanelBinding>() {
    override fun createBinding(): ButtonPanelBinding {
        return ButtonPanelBinding.inflate(layoutInflater)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LoadingUtil.dismiss()
        // The loading dialog is dismissed for any result before UserManager sees the data. The
        // cast requires the host to be a TEActivity.
        UserManager.getInstance().onActivityResult(activity as TEActivity, requestCode, resultCode, data)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.firstButton.setOnClickListener(this::onCloseClick)
        binding.fourthButton.setOnClickListener(this::onForgotPasswordClick)
        binding.thirdButton.setOnClickListener(this::onLoginClick)
        binding.secondButton.setOnClickListener(this::onSignUpClick)
        if (DebugSwitches.isVerbose()) {
            binding.firstInput.setText("tester@mail.example")
            binding.secondInput.setText("PASSWORD")
        }

        binding.btnHuawei.setOnClickListener(this::onHuaweiClick)
        binding.btnQQ.setOnClickListener(this::onQQClick)
        binding.btnWeixin.setOnClickListener(this::onWeixinClick)
        binding.btnFacebook.setOnClickListener(this::onFacebookClick)
        // The Huawei button shows only when isHmsEnabled is on and the device is Huawei; the QQ, WeChat
        // and Facebook buttons are always hidden here.
        VisibilityUtils.setHidden(binding.btnHuawei, !FeatureFlags.isHmsEnabled() || !DeviceInfo.isHuawei())
        VisibilityUtils.setHidden(binding.btnQQ, true)
        VisibilityUtils.setHidden(binding.btnWeixin, true)
        VisibilityUtils.setHidden(binding.btnFacebook, true)

        // With isAgreementHidden on, the agreement panel is hidden, and checkAgreement treats a gone panel as
        // accepted.
        VisibilityUtils.setHidden(binding.panelAgree, FeatureFlags.isAgreementHidden())

        initPopupMenu()
        binding.btnAgree.setOnClickListener(this::toggleAgreeSelected)
    }

    private fun initPopupMenu() {
        val items: MutableList<String> = ArrayList()
        items.add(resources.getString(R.string.share_by_wechat_login))
        items.add(resources.getString(R.string.share_by_email_login))
        // The picker passes back the selected text, which onPopupItemSelected compares against the
        // same string resources, so the labels in both places must stay identical.
        OptionPicker.attach(binding.firstLabel, items) {
            onPopupItemSelected(it)
        }
    }

    private fun onPopupItemSelected(text: String?) {
        if (text == resources.getString(R.string.share_by_wechat_login)) {
            // If the fragment is detached, this returns without opening anything, since the page
            // needs an activity.
            val act = activity ?: return
            val title = getString(R.string.share_by_wechat_login)
            ShareUtils.openWebPage(act, title, AppLinks.wechatLoginLink())
        } else if (text == resources.getString(R.string.share_by_email_login)) {
            val act = activity ?: return
            val title = getString(R.string.share_by_email_login)
            ShareUtils.openWebPage(act, title, AppLinks.emailLoginLink())
        }
    }


    private fun toggleAgreeSelected(view: View) {
        (view.parent as? IconTextButton)?.let {
            it.isSelected = !it.isSelected
        }
    }

    private fun onCloseClick(view: View) {
        popBackToHost()
    }

    private fun onForgotPasswordClick(view: View) {
        navigateTo(R.id.action_login_to_policy, view)
    }

    private fun onHuaweiClick(view: View) {
        loginWithHuawei()
    }

    private fun onWeixinClick(view: View?) {
        loginWithWechat()
    }

    private fun onQQClick(view: View?) {
        loginWithQQ()
    }

    private fun onFacebookClick(view: View?) {
        loginWithFacebook()
    }

    private fun onLoginClick(view: View) {
        login()
    }

    private fun onSignUpClick(view: View) {
        navigateTo(R.id.action_login_to_userAgreement, view)
    }

    private fun checkAgreement(): Boolean {
        // 检查用户协议勾选项的状态
        if (!VisibilityUtils.isGone(binding.panelAgree) && !binding.btnAgree.isSelected) {
            ViewAnimations.rotateWobble(binding.btnAgree, 3, 250L)
            ToastUtil.toastResource(R.string.toast_select_agreement)
            return false
        }
        return true
    }

    fun loginWithFacebook() {
        loginWith(LoginType.Facebook)
    }


    fun loginWithHuawei() {
        loginWith(LoginType.Huawei)
    }

    fun loginWithQQ() {
        loginWith(LoginType.QQ)
    }

    fun loginWithWechat() {
        // Uses the in-app WeChat login type when WeChat is installed and the QR-code type
        // otherwise.
        loginWith(if (WxLoginManager.instance.isWeChatInstalled())
            LoginType.Wechat
        else
            LoginType.Wechat_QR)
    }

    private fun handleLoginResult(isSuccess: Boolean, message: String?) {
        // On failure the toast shows the failure text, a colon and the message, with a null
        // message shown as empty: the message "timeout" gives "<login failed>: timeout".
        if (isSuccess) {
            ToastUtil.toastResource(R.string.toast_login_successful)
            // 返回首页时，重新检查购买结果
            popBackToHost()
            SubscriptionInfoManager.getInstance().refreshAsync(true)
        } else {
            ToastUtil.toast("${getString(R.string.toast_login_failed)}: ${message ?: ""}")
        }
    }

    private fun onLoginResult(mFragment: LoginFragment, isSuccess: Boolean, message: String?) {
        LoadingUtil.dismiss()
        handleLoginResult(isSuccess, message)
    }

    /**
     * Third-party results get the same dismissal and handling as email results, so both paths show
     * identical toasts and navigation.
     */
    private fun onThirdPartyLoginResult(mFragment: LoginFragment, isSuccess: Boolean, message: String?) {
        LoadingUtil.dismiss()
        handleLoginResult(isSuccess, message)
    }

    private fun login() {
        // The checks run in order: agreement, then email format, then a non-empty password. The
        // first failure shows a toast and returns before any loading dialog appears.
        if (!checkAgreement()) return
        val username = TextCleaner.trim(binding.firstInput.text.toString())
        val password = TextCleaner.trim(binding.secondInput.text.toString())
        if (username.isEmpty() || !RegexUtils.isValidEmail(username)) {
            ToastUtil.toastResource(R.string.toast_invalid_email)
            return
        }
        if (password.isEmpty()) {
            ToastUtil.toastResource(R.string.toast_invalid_password)
            return
        }
        // Focus is cleared and the keyboard hidden before the loading dialog shows. The keyboard
        // step is skipped when the host is not a TEActivity.
        binding.firstInput.clearFocus()
        binding.secondInput.clearFocus()
        (activity as? TEActivity)?.hideKeyboard()
        LoadingUtil.show(activity, R.string.msg_loading_login)
        UserManager.getInstance().loginWithEmail(username, password) { isSuccess, message ->
            onLoginResult(this, isSuccess, message)
        }
        // The screen is tracked right after the request is sent, not when it completes, so failed
        // logins are counted too.
        AnalyticsUtil.trackScreen("login")
    }

    private fun loginWith(loginType: LoginType) {
        if (!checkAgreement()) return
        // Third-party logins skip the email checks, so the agreement is their only gate. The
        // unchecked activity cast means this must run only while the fragment is attached to a
        // TEActivity.
        LoadingUtil.show(activity, R.string.msg_loading_login)
        UserManager.getInstance().loginWithThirdParty(
            loginType, activity as TEActivity
        ) { isSuccess, message ->
            onThirdPartyLoginResult(this, isSuccess, message)
        }
        AnalyticsUtil.trackScreen("login")
    }
}
