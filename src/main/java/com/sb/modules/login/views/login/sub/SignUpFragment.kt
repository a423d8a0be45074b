/*
 * A sign-up form that validates four text inputs and an agreement toggle, then asks UserManager to
 * create the account. When the view is created it wires the two buttons and the agreement toggle,
 * and it shows an option picker for the user agreement and the privacy statement. Taps in that
 * picker return a label, which is matched back to the string resources to choose the page to open.
 * Submission runs the checks in a fixed order, shows a loading indicator and sends the request.
 * The callback dismisses the indicator and either pops this fragment or shows the failure text.
 */
package com.sb.modules.login.views.login.sub

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.ko.android.common.button.IconTextButton
import com.ko.toeic.enword.cn.R
import com.ko.toeic.enword.cn.common.TEActivity
import com.sb.modules.login.managers.user.UserManager
import com.ko.toeic.enword.cn.common.NavigationFragment
import app.ui.binding.FormBinding
import picker.OptionPicker
import links.AppLinks
import share.ShareUtils
import textutil.RegexUtils
import textutil.TextCleaner
import uiutil.ViewAnimations
import app.util.AnalyticsUtil
import util.LoadingUtil
import app.util.ToastUtil

class SignUpFragment : NavigationFragment<FormBinding>() {
    override fun createBinding(): FormBinding {
        return FormBinding.inflate(layoutInflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The first button pops back without validating anything; the second runs the full signUp
        // checks.
        binding.firstButton.setOnClickListener { this.navigateBack(it) }
        binding.secondButton.setOnClickListener { this.submitSignUp(it) }
        // The picker opens on every view creation, anchored on the title text.
        showAgreementChooser()

        binding.btnAgree.setOnClickListener { this.toggleAgreement(it) }
    }

    // The click arrives from a view inside the button, so the enclosing button is toggled.
    private fun toggleAgreement(view: View) {
        // If the parent is not an IconTextButton the click is ignored; the selected flag flipped
        // here is exactly what signUp later reads as agreement.
        val button: IconTextButton = view.parent as? IconTextButton ?: return
        val selected = button.isSelected
        button.setSelected(!selected)
    }

    private fun navigateBack(view: View) {
        navigatePopBack()
    }

    private fun submitSignUp(view: View) {
        signUp()
    }

    private fun showAgreementChooser() {
        val options: MutableList<String?> = ArrayList()
        options.add(resources.getString(R.string.user_agreement))
        options.add(resources.getString(R.string.privacy_statement))

        // The picker hands back the chosen label text rather than an index, so openAgreement must
        // compare against the same two resource strings.
        OptionPicker.showOptions(binding.titleText, options) { label: String? ->
            this.openAgreement(this, label)
            Unit
        }
    }

    /**
     * A label matching neither string, including null, opens nothing; so does a fragment with no
     * attached activity.
     */
    private fun openAgreement(fragment: SignUpFragment, label: String?): Unit {
        if (label == fragment.resources.getString(R.string.user_agreement)) {
            val activity: FragmentActivity? = fragment.activity
            if (activity != null) {
                val title: String = fragment.getString(R.string.user_agreement)
                ShareUtils.openWebPage(activity, title, AppLinks.getTermsUrl())
            }
        } else if (label == fragment.resources.getString(R.string.privacy_statement)) {
            val activity: FragmentActivity? = fragment.activity
            if (activity != null) {
                val title: String = fragment.getString(R.string.privacy_statement)
                ShareUtils.openWebPage(activity, title, AppLinks.getPrivacyUrl())
            }
        }

        return
    }

    fun signUp() {
        // All checks below use the values returned by TextCleaner.trim, and only the first failing
        // check is reported.
        val email: String = TextCleaner.trim(binding.firstInput.getText().toString())
        val password: String = TextCleaner.trim(binding.secondInput.getText().toString())
        val confirmedPassword: String = TextCleaner.trim(binding.thirdInput.getText().toString())
        val userName: String = TextCleaner.trim(binding.fourthInput.getText().toString())

        // Order of checks: email, user name, password, confirmation, name length, password length,
        // match, agreement; each failure shows one toast and stops.
        if (email.isEmpty() || !RegexUtils.isValidEmail(email)) {
            ToastUtil.toastResource(R.string.message_tip_email_wrong)
            return
        }
        if (userName.isEmpty()) {
            ToastUtil.toastResource(R.string.message_user_name_cannot_be_empty)
            return
        }

        if (password.isEmpty()) {
            ToastUtil.toastResource(R.string.message_tip_password_no_empty)
            return
        }

        if (confirmedPassword.isEmpty()) {
            ToastUtil.toastResource(R.string.message_comfirmed_password_no_empty)
            return
        }

        // Names of 20 or more characters fail, so 19 is the longest accepted.
        if (userName.length >= 20) {
            ToastUtil.toastResource(R.string.message_user_name_too_long)
            return
        }

        // Lengths 6 to 20 inclusive pass: 5 fails, 20 passes, 21 fails.
        if (password.length < 6 || password.length > 20) {
            ToastUtil.toastResource(R.string.message_tip_password_distance)
            return
        }

        // This runs only after the length check, so a short password is reported as short even
        // when the confirmation differs.
        if (password != confirmedPassword) {
            ToastUtil.toastResource(R.string.message_tip_password_different)
            return
        }

        val btnAgree: IconTextButton = binding.btnAgree
        val agreed: Boolean = btnAgree.isSelected()
        if (!agreed) {
            // The agree button is animated to draw the eye to the toggle that is missing.
            ViewAnimations.rotateWobble(btnAgree, 3, 250L)
            ToastUtil.toastResource(R.string.should_agree_to_sign_up)
            return
        }

        // Focus is cleared on all inputs, and the keyboard is hidden only when the host is a
        // TEActivity, before the loading indicator appears.
        binding.firstInput.clearFocus()
        binding.fourthInput.clearFocus()
        binding.secondInput.clearFocus()
        binding.thirdInput.clearFocus()

        val activity: FragmentActivity? = this.getActivity()
        (activity as? TEActivity)?.hideKeyboard()

        LoadingUtil.show(activity, R.string.message_sign_up_requesting)
        // The result arrives in handleSignUpResult; the analytics event below is recorded as soon
        // as the request starts, without waiting for the result.
        UserManager.getInstance().signUp(email, userName, password) { success: Boolean, message: String? ->
            this.handleSignUpResult(this, success, message)
            Unit
        }

        AnalyticsUtil.trackScreen("signup")
    }

    private fun handleSignUpResult(fragment: SignUpFragment, success: Boolean, message: String?): Unit {
        // The indicator is dismissed on both outcomes; on failure a null message leaves just the
        // failure text followed by ": ".
        LoadingUtil.dismiss()
        if (success) {
            ToastUtil.toastResource(R.string.message_sign_up_success)
            fragment.navigatePopBack()
        } else {
            ToastUtil.toast(fragment.getString(R.string.message_login_failed) + ": " + (message ?: ""))
        }

        return
    }
}
