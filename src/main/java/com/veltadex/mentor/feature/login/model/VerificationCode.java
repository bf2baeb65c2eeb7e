package com.veltadex.mentor.feature.login.model;

import com.google.gson.annotations.SerializedName;

/**
 * One SMS code the test backend sent to a mobile number (developer tool).
 */
public final class VerificationCode {

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("verification_code")
    private Integer verificationCode;

    public String getMobile() {
        return mobile;
    }

    public Integer getVerificationCode() {
        return verificationCode;
    }
}
