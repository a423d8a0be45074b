/*
 * Holds one purchase record read from a JSON string. getFromJson hands the text to Gson, which
 * fills the private fields by reflection, and callers then read them through the getters; the
 * setters let code build or change a record by hand. Gson matches each JSON key to the field with
 * the same name, so a key with no matching field is ignored and a field with no key keeps its Java
 * default (null, 0 or false).
 */
package com.ko.android.iab.huawei.util;

import com.google.gson.Gson;

/**
 * Has only the implicit no-argument constructor, which Gson uses to create the instance before it
 * fills the fields.
 */
public class InAppPurchaseData {
    
    /**
     * Builds a new Gson instance on each call. A null argument gives back null rather than an
     * object, and text that is not valid JSON makes Gson throw JsonSyntaxException, so callers
     * must handle both.
     */
    public static InAppPurchaseData getFromJson(String json) {
        return new Gson().fromJson(json, InAppPurchaseData.class); 
    }
    
    /**
     * Field names are the JSON keys, with no renaming annotations, so renaming any field here
     * silently stops it from being filled from the JSON.
     */
    private String purchaseToken;
    
    /**
     * Numeric fields are primitives, so an absent key reads as 0 rather than null, and a caller
     * cannot tell a missing value from a real zero.
     */
    private long applicationId;
    
    private String productId;
    
    private String productGroup;
    
    private long purchaseTime;
    
    private String developerPayload;
    
    private int purchaseState;
    
    private String currency;
    
    private long price;
    
    /**
     * An absent boolean key reads as false.
     */
    private boolean autoRenewing;
    
    private long cancelTime;
    
    private long expirationDate;
    
    private int expirationIntent;
    
    private String subscriptionId;
    
    private long oriPurchaseTime;
    
    /**
     * subIsvalid keeps its casing because Gson needs it to match its JSON key letter for letter.
     */
    private boolean subIsvalid;
    
    private long daysLasted;
    
    private long numOfPeriods;
    
    private String lastOrderId;
    
    private String productName;

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getApplicationId() {
        return applicationId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductGroup() {
        return productGroup;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getCurrency() {
        return currency;
    }

    public long getPrice() {
        return price;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public long getCancelTime() {
        return cancelTime;
    }

    public String getProductName() {
        return productName;
    }

    public long getExpirationDate() {
        return expirationDate;
    }

    public int getExpirationIntent() {
        return expirationIntent;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public long getOriPurchaseTime() {
        return oriPurchaseTime;
    }

    public boolean isSubIsvalid() {
        return subIsvalid;
    }

    public long getDaysLasted() {
        return daysLasted;
    }

    public long getNumOfPeriods() {
        return numOfPeriods;
    }

    public String getLastOrderId() {
        return lastOrderId;
    }

    /**
     * The parameter name does not matter to Gson, because parsing writes the fields directly and
     * never calls these setters.
     */
    public void setPurchaseToken(String purchase_token) {
        this.purchaseToken = purchase_token;
    }

    public void setApplicationId(long applicationId) {
        this.applicationId = applicationId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductGroup(String productGroup) {
        this.productGroup = productGroup;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setAutoRenewing(boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }

    public void setCancelTime(long cancelTime) {
        this.cancelTime = cancelTime;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setExpirationDate(long expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setExpirationIntent(int expirationIntent) {
        this.expirationIntent = expirationIntent;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public void setOriPurchaseTime(long oriPurchaseTime) {
        this.oriPurchaseTime = oriPurchaseTime;
    }

    public void setSubIsvalid(boolean subIsvalid) {
        this.subIsvalid = subIsvalid;
    }

    public void setDaysLasted(long daysLasted) {
        this.daysLasted = daysLasted;
    }

    public void setNumOfPeriods(long numOfPeriods) {
        this.numOfPeriods = numOfPeriods;
    }

    public void setLastOrderId(String lastOrderId) {
        this.lastOrderId = lastOrderId;
    }
    
}
