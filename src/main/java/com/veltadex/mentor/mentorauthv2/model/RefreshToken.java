/*
 * Gson model holding one string mapped to the JSON key refresh_token; it stays null when that key
 * is absent.
 */
package com.veltadex.mentor.mentorauthv2.model;

import com.google.gson.annotations.SerializedName;

public class RefreshToken {

    @SerializedName("refresh_token")
    private String refreshToken;

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
