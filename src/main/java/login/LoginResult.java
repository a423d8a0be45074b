/*
 * A plain holder filled through its setters; nothing is checked or derived, and every field stays
 * null until it is set.
 */
package login;

/**
 * What a third-party sign-in (WeChat, Huawei ID) hands back: the provider's account id (openId,
 * also read as userId), its name and avatar (iconUrl) when the provider gives them, and the tokens.
 */
public class LoginResult {
    /**
     * openId and unionId are both stored as the provider gives them; only openId serves as the
     * user id.
     */
    private String openId;
    private String unionId;
    private String userName;
    private String avatar;
    private String accessToken;
    private String refreshToken;
    /**
     * expireTime and expiresIn are kept as separate strings exactly as given; no conversion
     * between them is made here.
     */
    private String expireTime;
    private String expiresIn;
    private String platform;
    private String type;

    /**
     * getUserId and getOpenId return the same openId field, and getIconUrl returns the avatar
     * field, so setting openId or avatar changes both readings.
     */
    public String getUserId() { return openId; }
    public String getIconUrl() { return avatar; }

    public String getOpenId() { return openId; }
    public void setOpenId(String openId) { this.openId = openId; }
    public String getUnionId() { return unionId; }
    public void setUnionId(String unionId) { this.unionId = unionId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
    public String getRefreshToken() { return refreshToken; }
    public void setRefreshToken(String refreshToken) { this.refreshToken = refreshToken; }
    public String getExpireTime() { return expireTime; }
    public void setExpireTime(String expireTime) { this.expireTime = expireTime; }
    public String getExpiresIn() { return expiresIn; }
    public void setExpiresIn(String expiresIn) { this.expiresIn = expiresIn; }
    public String getPlatform() { return platform; }
    public void setPlatform(String platform) { this.platform = platform; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
