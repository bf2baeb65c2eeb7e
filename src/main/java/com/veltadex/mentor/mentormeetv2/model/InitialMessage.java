/*
 * Same content-only shape as the mentormeetv1 InitialMessage; Order in this package nests this
 * class.
 */
package com.veltadex.mentor.mentormeetv2.model;

import com.google.gson.annotations.SerializedName;

public class InitialMessage {

    @SerializedName("content")
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
