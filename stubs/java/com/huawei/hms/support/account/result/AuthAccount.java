package com.huawei.hms.support.account.result;

/**
 * Stand-in for a signed-in HUAWEI ID (the HMS SDK is not served). The stand-in service never
 * signs anyone in, so none is made outside tests.
 */
public class AuthAccount {
    private final String openId;
    private final String displayName;
    private final String accessToken;
    private final long expirationTimeSecs;
    private final String avatarUriString;

    public AuthAccount(String openId, String displayName, String accessToken, long expirationTimeSecs, String avatarUriString) {
        this.openId = openId;
        this.displayName = displayName;
        this.accessToken = accessToken;
        this.expirationTimeSecs = expirationTimeSecs;
        this.avatarUriString = avatarUriString;
    }

    public String getOpenId() { return openId; }
    public String getDisplayName() { return displayName; }
    public String getAccessToken() { return accessToken; }
    public long getExpirationTimeSecs() { return expirationTimeSecs; }
    public String getAvatarUriString() { return avatarUriString; }
}
