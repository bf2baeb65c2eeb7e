/*
 * Reply to joinChat; only the ok key is mapped, as a nullable Boolean.
 */
package com.veltadex.mentor.mentorflashtalkv2.model;

import com.google.gson.annotations.SerializedName;

public class JoinChatResult {

    @SerializedName("ok")
    private Boolean ok;

    public Boolean getOk() {
        return ok;
    }
}
