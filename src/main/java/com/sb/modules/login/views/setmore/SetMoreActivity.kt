/*
 * A settings screen built on a list adapter, with a sign-in/sign-out menu item, data backup and
 * restore rows, an advice row and a profile entry. It caches the signed-in user's data:
 * reloadUserData clears the cache and the adapter, then fills both with the first record from
 * UserDataManager. Observers for avatar downloads and log-off are added in onCreate and removed in
 * onDestroy, and their callbacks move to the main thread before touching the list. Backup and
 * restore each follow the same chain: a sign-in check, a network check, a confirm dialog, a
 * loading indicator, an async call, then dismissal with a toast.
 */
package com.sb.modules.login.views.setmore

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import com.ko.android.common.NotificationCenter
import com.ko.android.debug.DebugLog
import com.ko.toeic.enword.cn.R
import com.ko.toeic.enword.cn.common.TEActivity
import com.ko.toeic.enword.cn.common.TEApplication
import com.sb.modules.login.managers.user.UserManager
import com.sb.modules.userdata.UserData
import com.sb.modules.userdata.UserDataManager
import advice.AdviceLauncher
import appcore.DialogUtils
import app.ui.binding.SetMoreBinding
import profile.ProfileLauncher
import app.util.NetworkUtil
import login.LoginNavigator
import membership.model.SectionType
import membership.model.SetItemType
import app.util.AnalyticsUtil
import util.LoadingUtil
import app.util.ThreadUtil
import app.util.ToastUtil

class SetMoreActivity : TEActivity() {


    override fun navigationTitle(): String {
        return getString(R.string.setting_activity_title)
    }

    /**
     * Both are set in onCreate; onResume, the observers and the result handlers all rely on them
     * being set by then.
     */
    private lateinit var adapter: SetAdapter
    private lateinit var binding: SetMoreBinding
    /**
     * Null until the options menu is created; updateSignMenuTitle uses a safe call, so calling it
     * earlier does nothing.
     */
    private var signMenuItem: MenuItem? = null

    private fun createContentView(): View {
        binding = SetMoreBinding.inflate(getLayoutInflater())

        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The binding and the view field are set before super.onCreate runs; onResume later
        // returns early while view is null.
        view = createContentView()
        super.onCreate(savedInstanceState)
        adapter = SetAdapter(this)
        // A tap on the profile area inside the adapter opens the profile screen.
        adapter.listener = (object : SetAdapter.ProfileClickListener {
            override fun onClick() {
                ProfileLauncher.open(this@SetMoreActivity)
            }
        })

        binding.listView.adapter = adapter
        binding.listView.onItemClickListener = itemClickListener

        // The observer properties are initialized during construction, before onCreate, so these
        // references are non-null and are the same instances that onDestroy removes.
        NotificationCenter.getInstance()
            .addObserver("Sns_Avatar_download_Finished", avatarObserver)
        NotificationCenter.getInstance()
            .addObserver("User_log_off_finished", logOffObserver)
    }

    private val avatarObserver = NotificationCenter.Observer { notifyName: String?, params: Any? ->
        this.onAvatarDownloaded(this, notifyName, params)
    }

    private val logOffObserver = NotificationCenter.Observer { notifyName: String?, params: Any? ->
        this.onUserLoggedOff(this, notifyName, params)
    }

    override fun onDestroy() {
        // Removal uses the same names and observer instances that were added in onCreate.
        NotificationCenter.getInstance().removeObserverOfType("Sns_Avatar_download_Finished", avatarObserver)
        NotificationCenter.getInstance().removeObserverOfType("User_log_off_finished", logOffObserver)
        super.onDestroy()
    }

    private fun onAvatarDownloaded(activity: SetMoreActivity, notifyName: String?, params: Any?): Unit {
        // The notification may come from any thread, so the list refresh is posted to the main
        // thread.
        ThreadUtil.runOnMainThread(Runnable { this.refreshAvatarUi(activity) })
    }

    private fun refreshAvatarUi(activity: SetMoreActivity): Unit {
        activity.refreshAdapter()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        getMenuInflater().inflate(R.menu.set_more, menu)
        // Only the first menu item is treated as the sign item, and its title is set from the
        // current login state.
        signMenuItem = menu?.getItem(0)
        updateSignMenuTitle()
        return true
    }

    private fun updateSignMenuTitle() {
        // A null userId2 is treated as signed out throughout this screen.
        if (UserManager.getInstance().userId2 == null) {
            signMenuItem?.setTitle(getString(R.string.sign_in))
        } else {
            signMenuItem?.setTitle(getString(R.string.sign_out))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // The sign item always goes through confirmLogout, which opens the login screen instead
        // when no user is signed in.
        if (id == R.id.set_sign) {
            confirmLogout()

            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private val itemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
        this.onSettingItemClick(this, parent, view, position, id)
    }

    private fun onSettingItemClick(
        activity: SetMoreActivity,
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // Clicks are ignored while isLockActivity reports true.
        if (activity.isLockActivity()) {
            return
        }

        // The adapter maps a flat position to a section and an item; a null for either one ends
        // the handling.
        val section = activity.adapter.getSectionAt(position) ?: return

        val item = activity.adapter.getItemAt(position) ?: return

        // Only DataBackup, DataRestore and Advice react here; other rows do nothing on click.
        if (section == SectionType.Data) {
            if (item == SetItemType.DataBackup) {
                activity.confirmBackup()
                AnalyticsUtil.trackScreen("setDataBackup")
            } else if (item == SetItemType.DataRestore) {
                activity.confirmRestore()
                AnalyticsUtil.trackScreen("setDataRestore")
            }
        } else if (section == SectionType.About) {
            if (item == SetItemType.Advice) {
                AdviceLauncher.open(activity)
            }
        }
    }

    private fun isNetworkAvailable(): Boolean {
        return NetworkUtil.isNetworkAvailable(TEApplication.appContext)
    }

    private fun confirmLogout() {
        if (UserManager.getInstance().userId2 == null) {
            LoginNavigator.open(this)
            return
        }

        val title = getString(R.string.set_more_sign_out)
        val message = getString(R.string.message_sign_out_confirmation)
        DialogUtils.showConfirmDialog(message, title, getString(android.R.string.ok), getString(android.R.string.cancel), this, {
            this.performLogout(this)
            Unit
        })
    }

    private fun performLogout(activity: SetMoreActivity) {
        // After the user state is cleared, the menu title switches to sign in and the list is
        // reloaded.
        UserManager.getInstance().clear()

        activity.updateSignMenuTitle()
        activity.reloadUserData()

        AnalyticsUtil.trackScreen("logout")
    }

    /**
     * Null means not loaded yet or just cleared; confirmRestore refuses to run while it is null.
     */
    private var userData: UserData? = null

    override fun onResume() {
        super.onResume()
        if (this.view == null) {
            return
        }

        // The menu title is refreshed on every resume, because sign-in can change on other
        // screens.
        updateSignMenuTitle()
        // Data is loaded only when nothing is cached; otherwise the list is only redrawn.
        if (userData == null) {
            reloadUserData()
        } else {
            adapter.notifyDataSetChanged()
        }
    }

    private fun reloadUserData(): Unit {
        // The cache and the adapter are cleared before the async load, so the previous data is not
        // shown while the load runs.
        userData = null
        adapter.userData = null
        adapter.notifyDataSetChanged()

        UserDataManager.getInstance().loadUserData { success: Boolean, message: String?, userDatas: List<UserData>? ->
            this.onUserDataLoaded(this, success, message, userDatas)
            Unit
        }
    }

    private fun onUserDataLoaded(
        activity: SetMoreActivity,
        success: Boolean,
        message: String?,
        userDatas: List<UserData>?
    ): Unit {
        // Only the first record is used; a null or empty list leaves userData null, and success
        // and message are not checked.
        if (userDatas != null) {
            if (userDatas.size > 0) {
                activity.userData = userDatas[0]
                activity.adapter.userData = activity.userData
                activity.adapter.notifyDataSetChanged()
            }
        }

        return
    }

    private fun onUserLoggedOff(activity: SetMoreActivity, notifyName: String?, params: Any?): Unit {
        ThreadUtil.runOnMainThread(Runnable { this.reloadUserDataUi(activity) })
    }

    private fun reloadUserDataUi(activity: SetMoreActivity): Unit {
        activity.reloadUserData()
    }

    private fun confirmBackup() {
        if (UserManager.getInstance().userId2 == null) {
            ToastUtil.toastResource(R.string.message_please_sign_in)
            return
        }

        // Offline, this returns without a toast.
        if (!this.isNetworkAvailable()) {
            return
        }

        val message = getString(R.string.message_data_upload_confirmation)
        val title = getString(R.string.set_more_data_upload)
        DialogUtils.showConfirmDialog(message, title, getString(android.R.string.ok), getString(android.R.string.cancel), this, {
            this.performBackup(this)
            Unit
        })
    }

    private fun performBackup(activity: SetMoreActivity) {
        LoadingUtil.show(activity, R.string.message_data_uploading)
        // The callback receives the activity captured when the dialog was confirmed.
        UserDataManager.getInstance().uploadUserData { success: Boolean, message: String? ->
            this.handleBackupResult(activity, success, message)
            Unit
        }
    }

    private fun handleBackupResult(activity: SetMoreActivity, success: Boolean, message: String?): Unit {
        LoadingUtil.dismiss()
        if (success) {
            ToastUtil.toastResource(R.string.message_data_upload_success)
            // After a successful upload, the data is reloaded so the list shows the new backup.
            activity.reloadUserData()
        } else {
            // The failure text and the message are joined with no separator; a null message adds
            // nothing.
            ToastUtil.toast(activity.getString(R.string.message_data_upload_failed) + (message ?: ""))
        }
    }

    private fun confirmRestore() {
        if (UserManager.getInstance().userId2 == null) {
            ToastUtil.toastResource(R.string.message_please_sign_in)
            return
        }

        if (!this.isNetworkAvailable()) {
            return
        }

        // A restore needs a loaded backup record; if none is cached, the user is told that nothing
        // was found.
        if (userData == null) {
            ToastUtil.toastResource(R.string.message_data_nothing_found)
            return
        }

        val message = getString(R.string.message_date_download_confirmation)
        val title = getString(R.string.set_more_data_download)
        DialogUtils.showConfirmDialog(message, title, getString(android.R.string.ok), getString(android.R.string.cancel), this, {
            this.performRestore(this)
            Unit
        })
    }

    private fun performRestore(activity: SetMoreActivity) {
        LoadingUtil.show(activity, R.string.message_data_downloading)
        // Progress is only logged, and the loading indicator stays until the completion callback.
        UserDataManager.getInstance()
            .restoreDataJson(
                { progress: Double ->
                    this.onDownloadProgress(progress)
                    Unit
                },
                { success: Boolean, message: String? ->
                    this.handleSyncResult(activity, success, message)
                    Unit
                })
    }

    fun refreshAdapter() {
        adapter.notifyDataSetChanged()
    }

    private fun handleSyncResult(activity: SetMoreActivity, success: Boolean, message: String?) {
        LoadingUtil.dismiss()
        if (success) {
            ToastUtil.toastResource(R.string.message_data_download_success)
            // On success the list is redrawn, but the cached userData is not reloaded.
            activity.adapter.notifyDataSetChanged()
        } else {
            ToastUtil.toast(activity.getString(R.string.message_data_download_failed) + (message ?: ""))
        }
    }

    private fun onDownloadProgress(progress: Double) {
        DebugLog.logDebug("downloading..." + progress)
    }
}
