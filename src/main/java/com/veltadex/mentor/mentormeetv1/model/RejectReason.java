/*
 * Carries a single reason string under the JSON key reason; an empty or null value passes
 * unchecked.
 */
package com.veltadex.mentor.mentormeetv1.model;

import com.google.gson.annotations.SerializedName;

public class RejectReason {

    @SerializedName("reason")
    private String reason;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
