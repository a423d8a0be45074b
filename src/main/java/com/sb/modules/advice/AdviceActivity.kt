/*
 * Collects a contact line and a feedback message, lets the user submit only when the trimmed
 * message length is within bounds, and sends it through AdviceService. onCreate inflates the
 * binding before super.onCreate, then wires the button, the length filter and the text watcher.
 * Every edit reruns updateCounter, which toggles the button and updates the counter text.
 * submitAdvice disables the button and appends version and user details to the message.
 * onSubmitResult re-enables the button, then either leaves the screen on success or shows the
 * error in a toast.
 */
package com.sb.modules.advice

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import com.ko.toeic.enword.cn.R
import com.ko.toeic.enword.cn.common.TEActivity
import com.ko.toeic.enword.cn.common.TEApplication
import com.sb.modules.login.managers.user.UserManager
import app.ui.binding.EditDialogBinding
import textutil.TextCleaner
import app.util.ToastUtil
import app.util.VersionUtil

class AdviceActivity : TEActivity() {

    private lateinit var binding: EditDialogBinding

    private val maxLength    = 500
    private val minLength    = 5

    /**
     * Only afterTextChanged does anything, so the counter and button state follow every edit of
     * the message field.
     */
    private val textWatcher = object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                updateCounter()
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}
        }

    private fun submitAdvice() {
        this.hideKeyboard()
        val contact = TextCleaner.clean(binding.firstInput.text.toString())
        val message = TextCleaner.clean(binding.secondInput.text.toString())
        val appVer: String = VersionUtil.getVersionName(TEApplication.appContext).toString()
        val uid = UserManager.getInstance().userId2 ?: ""
        val userName = UserManager.getInstance().userName2 ?: ""
        // the message is followed by app and user details
        val content = message + "\n\n\n --------------------\nappVer:" + appVer + "\nUserId:" + uid + "\nUserName:" + userName
        // Stays disabled until onSubmitResult runs, so the button cannot be tapped again while the
        // request is pending.
        binding.button.setEnabled(false)
        AdviceService.getInstance().sendAdvice(content, contact, { sent, error -> this.onSubmitResult(sent, error) })
    }

    private fun onSubmitResult(sent: Boolean, error: String?) {
        binding.button.setEnabled(true)
        if (sent) {
            ToastUtil.toastResource(R.string.advice_sent)
            popBack()
        } else {
            ToastUtil.toast(getString(R.string.advice_sent_error) + ": " + (error ?: ""))
        }
    }

    private fun createContentView(): View {
        this.binding = EditDialogBinding.inflate(layoutInflater)
        return this.binding.root
    }

    private fun updateCounter() {
        val sequence: CharSequence = binding.secondInput.getText().toString()
        // Trims characters at or below space from both ends before counting. For example, "  hello
        // " counts as 5, which just meets minLength.
        val length = sequence.trim { it <= ' ' }.toString().length
        this.binding.button.setEnabled(length <= maxLength && minLength <= length)
        this.binding.titleText.setText(length.toString() + "/" + maxLength)
    }

    override fun navigationTitle(): String {
        return getString(R.string.advice_title)
    }

    override fun onCreate(bundle: Bundle?) {
        // Assigns view before super.onCreate so the binding is ready for the listeners set up
        // below.
        view = createContentView()
        super.onCreate(bundle)
        this.binding.button.setOnClickListener { this.submitAdvice() }
        this.binding.secondInput.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength)))
        this.binding.secondInput.addTextChangedListener(this.textWatcher)
        // Runs once at start, so the button begins disabled (0 is below minLength) and the counter
        // shows "0/500".
        updateCounter()
        this.binding.contentLayout.setOnClickListener { this.hideKeyboard() }
        // Opens the keyboard on the message field 100 ms after posting to the view.
        view.postDelayed({ this.showKeyboard(this.binding.secondInput) }, 100)
    }
}
