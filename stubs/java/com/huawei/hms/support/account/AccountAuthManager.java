package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

/**
 * Stand-in for the HUAWEI ID entry point (the HMS SDK is not served): nobody is signed in, and a
 * sign-in screen's result holds no account.
 */
public class AccountAuthManager {
    public static final int NOT_SIGNED_IN = 2001;

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService();
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        return Task.fromException(new ApiException(new Status(NOT_SIGNED_IN, "HUAWEI ID not signed in")));
    }
}
