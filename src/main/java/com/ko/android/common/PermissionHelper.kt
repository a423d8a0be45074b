package com.ko.android.common

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

/**
 * Asks for runtime permissions and runs the caller's action once they are granted.
 */
class PermissionHelper {

    companion object {
        val instance: PermissionHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PermissionHelper() }
    }

    /**
     * Runs onGranted when notifications may be posted: at once if they already may, otherwise
     * after the user grants POST_NOTIFICATIONS (Android 13+). Before Android 13 there is nothing
     * to ask, so the app's notification settings are opened instead.
     */
    fun checkPostNotification(activity: Activity, onGranted: () -> Unit) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
                onGranted.invoke()
            } else {
                activity.startActivity(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName))
            }
            return
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS)
            == PackageManager.PERMISSION_GRANTED) {
            onGranted.invoke()
            return
        }
        val registry = (activity as? ComponentActivity)?.activityResultRegistry ?: return
        var launcher: ActivityResultLauncher<String>? = null
        launcher = registry.register("post_notifications", ActivityResultContracts.RequestPermission()) { granted ->
            launcher?.unregister()
            if (granted) {
                onGranted.invoke()
            }
        }
        launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }
}
