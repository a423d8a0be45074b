package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

/**
 * Stand-in for the HUAWEI ID sign-in service (the HMS SDK and HMS Core are not served): nobody is
 * signed in. Silent sign-in fails with "not signed in"; the sign-in screen it offers is HMS Core's,
 * which is not installed, so its result never carries an account.
 */
public class AccountAuthService {

    public Task<AuthAccount> silentSignIn() {
        return Task.fromException(new ApiException(new Status(AccountAuthManager.NOT_SIGNED_IN, "HUAWEI ID not signed in")));
    }

    public Intent getSignInIntent() {
        return new Intent("com.huawei.hms.account.signIn").setPackage("com.huawei.hwid");
    }
}
