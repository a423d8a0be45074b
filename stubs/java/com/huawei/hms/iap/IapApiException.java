package com.huawei.hms.iap;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

/** Stand-in for the HMS IAP error (the HMS SDK is not served): the failed call's status. */
public class IapApiException extends ApiException {
    public IapApiException(Status status) {
        super(status);
    }
}
