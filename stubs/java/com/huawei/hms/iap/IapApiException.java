package com.huawei.hms.iap;

import com.huawei.hms.support.api.client.Status;

/** Stand-in for the HMS IAP error (the HMS SDK is not served): the failed call's status. */
public class IapApiException extends Exception {
    private final Status status;

    public IapApiException(Status status) {
        super(status.getStatusCode() + ": " + status.getStatusMessage());
        this.status = status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }

    public Status getStatus() {
        return status;
    }
}
