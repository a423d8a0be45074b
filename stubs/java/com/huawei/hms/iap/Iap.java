package com.huawei.hms.iap;

import android.content.Context;

/** Stand-in for the HMS IAP entry point (the HMS SDK is not served); see {@link IapClient}. */
public class Iap {
    public static IapClient getIapClient(Context context) {
        return new IapClient();
    }
}
