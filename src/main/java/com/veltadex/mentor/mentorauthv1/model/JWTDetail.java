/*
 * Gson data holder that maps the JSON keys access_token, gift_amount and uid onto three fields.
 * The AUTHENTICATION API uses it as the reply type of the oauth/jwt and oauth/jwt/refresh calls.
 */
package com.veltadex.mentor.mentorauthv1.model;

import com.google.gson.annotations.SerializedName;

public class JWTDetail {

    @SerializedName("access_token")
    private String accessToken;
    /**
     * Boxed Integer, so an absent gift_amount key stays null rather than 0.
     */
    @SerializedName("gift_amount")
    private Integer giftAmount;
    @SerializedName("uid")
    private String uid;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public Integer getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(Integer giftAmount) {
        this.giftAmount = giftAmount;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
