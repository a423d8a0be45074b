package com.huawei.hms.iap.entity;

/** Stand-in for the HMS IAP entity of the same name (the HMS SDK is not served). */
public class IsEnvReadyResult {
}
