/*
 * Read-only token answer filled by Gson; a missing key leaves its field null, or 0 for expiresIn.
 */
package com.veltadex.mentor.feature.weixin.modle;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of WeChat's oauth2/access_token and oauth2/refresh_token.
 */
public final class AccessToken {

    @SerializedName("access_token")
    private String accessToken;

    /**
     * Seconds until accessToken expires, counted from the answer. No issue time is stored, so a
     * caller must note it to tell when that is.
     */
    @SerializedName("expires_in")
    private long expiresIn;

    @SerializedName("refresh_token")
    private String refreshToken;

    @SerializedName("openid")
    private String openId;

    @SerializedName("scope")
    private String scope;

    @SerializedName("unionid")
    private String unionId;

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getScope() {
        return scope;
    }

    public String getUnionId() {
        return unionId;
    }
}
