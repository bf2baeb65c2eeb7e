/*
 * Carries only a code, under the key code; no mobile number is part of this body.
 */
package com.veltadex.mentor.mentorauthv2.model;

import com.google.gson.annotations.SerializedName;

public class ConfirmMobile {

    @SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
