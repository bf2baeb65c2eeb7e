/*
 * Carries two strings under the JSON keys falcon_status and reason; nothing here checks their
 * values, and with Gson's defaults a null one is omitted when serialized.
 */
package com.veltadex.mentor.mentormeetv2.model;

import com.google.gson.annotations.SerializedName;

public class UpdateZaihMeet {

    @SerializedName("falcon_status")
    private String falconStatus;
    @SerializedName("reason")
    private String reason;

    public String getFalconStatus() {
        return falconStatus;
    }

    public void setFalconStatus(String falconStatus) {
        this.falconStatus = falconStatus;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

}
