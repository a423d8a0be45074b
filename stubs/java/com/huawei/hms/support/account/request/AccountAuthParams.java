package com.huawei.hms.support.account.request;

/**
 * Stand-in for the HUAWEI ID sign-in parameters (the HMS SDK is not served): whether an
 * authorization code is asked for.
 */
public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM = new AccountAuthParams(false);

    private final boolean authorizationCode;

    AccountAuthParams(boolean authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public boolean isAuthorizationCode() {
        return authorizationCode;
    }
}
