package com.ko.toeic.enword.cn.root;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ko.android.common.NotificationCenter;

/**
 * Hands the screen on, screen off and unlock broadcasts on to the screens that observe them (the
 * running quiz pauses when the screen goes off). The flags tell those screens whether an unlock or
 * a return to the foreground resumes them.
 */
public class ScreenReceiver extends BroadcastReceiver {

    public static boolean resumeOnUnlock = true;

    public static boolean resumeOnForeground = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            NotificationCenter.getInstance().notifyObservers(action, action);
        }
    }
}
