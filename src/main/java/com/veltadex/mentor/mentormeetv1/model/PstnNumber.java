/*
 * Wraps the single JSON key secret_no as a string, read and written without checks.
 */
package com.veltadex.mentor.mentormeetv1.model;

import com.google.gson.annotations.SerializedName;

public class PstnNumber {

    @SerializedName("secret_no")
    private String secretNo;

    public String getSecretNo() {
        return secretNo;
    }

    public void setSecretNo(String secretNo) {
        this.secretNo = secretNo;
    }
}
