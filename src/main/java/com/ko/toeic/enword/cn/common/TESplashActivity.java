/*
 * Base splash screen. loadData only sleeps for minScale seconds and reports success. navigateNext
 * then starts the activity named by the subclass with a fade and finishes the splash. The screen
 * is kept on while the splash is showing.
 */
package com.ko.toeic.enword.cn.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.ko.android.common.SplashActivity;

public abstract class TESplashActivity extends SplashActivity {

    @Override
    protected void navigateNext(boolean result) {
        // On a false result nothing happens and the splash stays open.
        if(result) {
            try {
                Intent intent = new Intent(getApplicationContext(), Class.forName(getNextActivityClassName()));
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            finish();
        }
    }

    @Override
    protected boolean loadData() {
        try {
            // minScale is in seconds and converted to milliseconds: 1.5 gives 1500. The cast
            // truncates, so 0.0005 gives 0.
            Thread.sleep((long)(minScale * 1000));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    protected abstract String getNextActivityClassName();
}
