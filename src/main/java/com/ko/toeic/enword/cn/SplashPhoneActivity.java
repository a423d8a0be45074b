/*
 * Splash screen that, once the base splash flow succeeds, opens RootActivity by class name.
 */
package com.ko.toeic.enword.cn;

import com.ko.toeic.enword.cn.common.TESplashActivity;

public class SplashPhoneActivity extends TESplashActivity {

    @Override
    protected String getNextActivityClassName() {
        return "com.ko.toeic.enword.cn.root.RootActivity";
    }
}
