/*
 * Token answer filled by Gson from three keys. Any key the answer lacks leaves its field null.
 */
package com.veltadex.mentor.mentorauthv1.model;

import com.google.gson.annotations.SerializedName;

/**
 * 服务端用微信 code 换来的 access token
 */
public class WeixinAccessToken {

    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("openid")
    private String openid;
    /**
     * Null when the answer carries no unionid key; the openid is kept separately, so code that
     * needs it reads getOpenid.
     */
    @SerializedName("unionid")
    private String unionid;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
