/*
 * Shows the current user's profile and lets them log off. onCreate reads UserManager once and
 * fills in the avatar, name and initial. When userId2 is null it shows anonymous placeholders
 * instead, and only the signed-in case enables the logout button. A click on that button opens a
 * confirm dialog, and confirming calls requestAccountRemoval. Its callback either clears
 * UserManager, broadcasts User_log_off_finished and pops the screen, or shows a toast with the
 * failure text.
 */
package com.sb.modules.login.views.login.profile

import android.os.Bundle
import android.view.View
import com.ko.android.common.NotificationCenter
import com.ko.toeic.enword.cn.R
import com.ko.toeic.enword.cn.common.TEActivity
import com.sb.modules.login.managers.user.UserManager
import databinding.ProfileBinding
import appcore.DialogUtils
import java.util.Locale
import uiutil.VisibilityUtils
import app.util.ToastUtil

/**
 * 个人资料页面Activity
 *
 */
class ProfileActivity : TEActivity() {

    private lateinit var binding: ProfileBinding

    private fun inflateBindingView(): View {
        binding = ProfileBinding.inflate(layoutInflater)
        return binding.root
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // view is assigned before super.onCreate runs, and this call is also what sets binding,
        // which every binding access below relies on.
        view = inflateBindingView()
        super.onCreate(savedInstanceState)
        val userMgr = UserManager.getInstance()
        if (userMgr.userId2 != null) {
            binding.avatarImage?.setImageBitmap(userMgr.avatar)
            binding.avatarImage?.invalidate()
            binding.nameText?.text = userMgr.userName2
            val name = userMgr.userName2
            val first = name?.firstOrNull()
            // The initial is the first character of userName2, upper-cased with Locale.ROOT so the
            // device locale has no effect: "alice" shows "A". A null or empty name leaves the text
            // null.
            binding.initialText?.text = first?.toString()?.uppercase(Locale.ROOT)
            // Whenever an avatar bitmap exists the initial is hidden, so it shows only as a
            // fallback for users without one.
            binding.initialText?.let { VisibilityUtils.setHidden(it, userMgr.avatar != null) }
            binding.logoutButton.isEnabled = true
        } else {
            binding.avatarImage?.setImageBitmap(null)
            binding.avatarImage?.invalidate()
            binding.nameText?.text = getString(R.string.anonymous)
            binding.initialText?.text = null
            binding.logoutButton.isEnabled = false
        }
        binding.logoutButton.setOnClickListener {
            showAccountRemovalDialog(this, it)
        }
    }


    private fun showAccountRemovalDialog(activity: ProfileActivity, view: View?) {
        val title = getString(R.string.title_logout_dialog)
        val message = getString(R.string.message_logout_dialog)
        val yes = getString(R.string.yes_logout_dialog)
        val no = getString(R.string.no_logout_dialog)
        DialogUtils.showConfirmDialog(message, title, yes, no, this, {
            confirmAccountRemoval(activity)
        })
    }

    private fun confirmAccountRemoval(activity: ProfileActivity) {
        UserManager.getInstance().requestAccountRemoval { isSuccess, message ->
            onAccountRemovalResult(activity, isSuccess, message)
        }
    }

    private fun onAccountRemovalResult(activity: ProfileActivity, isSuccess: Boolean, message: String?) {
        // On success UserManager is cleared before observers are notified, so listeners of
        // User_log_off_finished already see the cleared state.
        if (isSuccess) {
            val mgr = UserManager.getInstance()
            mgr.clear()
            ToastUtil.toastResource(R.string.toast_log_off_successful)
            NotificationCenter.getInstance().notifyObservers("User_log_off_finished", null)
            activity.popBack()
        } else {
            ToastUtil.toast("${getString(R.string.toast_log_off_failed)}$message")
        }
    }


    override fun navigationTitle(): String {
        return getString(R.string.title_login)
    }

}
