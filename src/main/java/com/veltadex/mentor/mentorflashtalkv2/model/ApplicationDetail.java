package com.veltadex.mentor.mentorflashtalkv2.model;

import com.google.gson.annotations.SerializedName;

/**
 * One application to a masked-ball chat.
 */
public class ApplicationDetail {

    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }
}
