/*
 * Pairs a mobile number with a code under the keys mobile and code; each stays null until it is
 * set.
 */
package com.veltadex.mentor.mentorauthv1.model;

import com.google.gson.annotations.SerializedName;

public class MobileBind {

    @SerializedName("mobile")
    private String mobile;
    @SerializedName("code")
    private String code;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
