/*
 * Keeps only id and status, both as strings, so an id is never parsed as a number and status
 * values are not checked.
 */
package com.veltadex.mentor.mentormeetv2.model;

import com.google.gson.annotations.SerializedName;

public class MeetLite {

    @SerializedName("id")
    private String id;
    @SerializedName("status")
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
