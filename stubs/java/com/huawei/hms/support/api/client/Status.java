package com.huawei.hms.support.api.client;

import android.app.Activity;

/**
 * Stand-in for the HMS status (the HMS SDK is not served): a code and a message. The stand-in
 * services never hand out a resolution, so there is nothing to start.
 */
public class Status {
    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public boolean hasResolution() {
        return false;
    }

    public void startResolutionForResult(Activity activity, int requestCode) {
        // no resolution: nothing to start
    }
}
