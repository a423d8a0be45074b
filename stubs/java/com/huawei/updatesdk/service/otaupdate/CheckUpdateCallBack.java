package com.huawei.updatesdk.service.otaupdate;

import android.content.Intent;

/** Stand-in for the callback of the AppGallery update SDK (not served). */
public interface CheckUpdateCallBack {
    void onUpdateInfo(Intent intent);

    void onMarketInstallInfo(Intent intent);

    void onMarketStoreError(int responseCode);

    void onUpdateStoreError(int responseCode);
}
