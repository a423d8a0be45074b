package com.huawei.hms.iap.util;

import android.content.Intent;

/** Stand-in for the HMS IAP helper (the HMS SDK is not served): the return code of a result intent. */
public class IapClientHelper {
    public static int parseRespCodeFromIntent(Intent data) {
        return data == null ? -1 : data.getIntExtra("returnCode", -1);
    }
}
