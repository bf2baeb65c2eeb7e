/*
 * Holds a mobile number and a token under the JSON keys mobile and token. Either one stays null
 * until its setter is called.
 */
package com.veltadex.mentor.mentorauthv1.model;

import com.google.gson.annotations.SerializedName;

public class CreateMobileVerification {

    @SerializedName("mobile")
    private String mobile;
    @SerializedName("token")
    private String token;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
