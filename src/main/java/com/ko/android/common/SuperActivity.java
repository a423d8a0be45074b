/*
 * Base activity that detects when the whole app moves between foreground and background, and
 * pauses or resumes the shared playback settings to match. onStop checks whether the app's process
 * is still the foreground process; if it is not, playback pauses, and the next onStart resumes it.
 * The activity also counts launches made from it since the last onStart, which isLockActivity
 * exposes.
 */
package com.ko.android.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import playback.PlaybackSettingsManager;

import com.ko.android.debug.DebugLog;
import com.ko.android.debug.LogActivity;

import java.util.List;

public class SuperActivity extends LogActivity {
    /**
     * Number of launches since the last onStart; it never goes below 0 because lockDecrement
     * clamps it.
     */
    private int mLockActivity = 0;

    /**
     * Starts true, so the first onStart does not call onEnterForeground.
     */
    private boolean isCurrentRunningForeground = true;

    public boolean isLockActivity() {
        return mLockActivity > 0;

    }

    public boolean isRunningForeground() {
        // True only if a process with IMPORTANCE_FOREGROUND has this app's process name; a null
        // process list counts as background.
        List<ActivityManager.RunningAppProcessInfo> runningApps = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningAppProcesses();
        if (runningApps != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : runningApps) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    if (processInfo.processName.equals(this
                            .getApplicationInfo().processName)) {
                        DebugLog.logDebug("EntryActivity isRunningForeGround");
                        return true;
                    }
                }
            }
        }

        DebugLog.logDebug("EntryActivity isRunningBackGround");
        return false;
    }

    public void lockDecrement() {
        mLockActivity--;
        if (mLockActivity < 0) {
            mLockActivity = 0;
        }
    }

    public void lockIncrement() {
        mLockActivity++;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clamped, because a result arrives after onStart has already reset the count.
        lockDecrement();
    }

    protected void onEnterBackground() {
        PlaybackSettingsManager.getInstance().pause();
    }

    protected void onEnterForeground() {
        PlaybackSettingsManager.getInstance().resume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLockActivity = 0;
        if (!isCurrentRunningForeground) {
            DebugLog.logDebug(">>>>>>>>>>>>>>>>>>>切到前台 activity process");
            onEnterForeground();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stored for onStart, which resumes only if this stop saw the app go to the background.
        isCurrentRunningForeground = isRunningForeground();
        if(!isCurrentRunningForeground) {
            DebugLog.logDebug(">>>>>>>>>>>>>>>>>>>切到后台 activity process");
            onEnterBackground();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Counted after the launch call returns; startActivityForResult below does the same.
        mLockActivity++;

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        mLockActivity++;
    }
}
