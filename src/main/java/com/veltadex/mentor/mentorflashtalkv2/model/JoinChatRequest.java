package com.veltadex.mentor.mentorflashtalkv2.model;

import com.google.gson.annotations.SerializedName;

/**
 * action: "confirmed" joins the group chat, "canceled" gives the seat up.
 */
public class JoinChatRequest {

    @SerializedName("action")
    private String action;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
