package com.huawei.hms.jos;

import android.app.Activity;

/** Stand-in for the HMS JOS entry point (the HMS SDK is not served). */
public class JosApps {
    public static AppUpdateClient getAppUpdateClient(Activity activity) {
        return new AppUpdateClient();
    }
}
