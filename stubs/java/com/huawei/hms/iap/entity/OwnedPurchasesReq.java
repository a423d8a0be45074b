package com.huawei.hms.iap.entity;

/** Stand-in for the HMS IAP entity of the same name (the HMS SDK is not served). */
public class OwnedPurchasesReq {
    private int priceType;
    private String continuationToken;

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public String getContinuationToken() {
        return continuationToken;
    }

    public void setContinuationToken(String continuationToken) {
        this.continuationToken = continuationToken;
    }
}
