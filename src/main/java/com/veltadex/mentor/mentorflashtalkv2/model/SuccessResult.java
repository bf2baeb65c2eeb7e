/*
 * Reply to the room PUT calls, reading the JSON key success rather than ok.
 */
package com.veltadex.mentor.mentorflashtalkv2.model;

import com.google.gson.annotations.SerializedName;

public class SuccessResult {

    @SerializedName("success")
    private Boolean success;

    public Boolean getSuccess() {
        return success;
    }
}
