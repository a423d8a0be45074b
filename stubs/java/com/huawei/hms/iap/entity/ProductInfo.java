package com.huawei.hms.iap.entity;

/** Stand-in for the HMS IAP entity of the same name (the HMS SDK is not served). */
public class ProductInfo {
    private final String productId;
    private final int priceType;
    private final String price;
    private final long microsPrice;

    public ProductInfo(String productId, int priceType, String price, long microsPrice) {
        this.productId = productId;
        this.priceType = priceType;
        this.price = price;
        this.microsPrice = microsPrice;
    }

    public String getProductId() {
        return productId;
    }

    public int getPriceType() {
        return priceType;
    }

    public String getPrice() {
        return price;
    }

    public long getMicrosPrice() {
        return microsPrice;
    }
}
