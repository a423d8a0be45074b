package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

/** Stand-in for the update info of the AppGallery update SDK (not served); none is ever found. */
public class ApkUpgradeInfo implements Serializable {
}
