/*
 * Broadcast receiver that accepts any delivered intent and does nothing with it.
 */
package com.ko.toeic.enword.cn.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TEBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
