/*
 * Launch activity that calls DeviceInfo.isTablet, then opens SplashPhoneActivity and finishes
 * itself, so it leaves no entry on the back stack.
 */
package com.ko.toeic.enword.cn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.util.DeviceInfo;

public class StartActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceInfo.isTablet(getApplicationContext());

        startActivity(new Intent(getApplicationContext(), SplashPhoneActivity.class));
        finish();
    }
}
