/*
 * Pairs a url string with an integer duration; either stays null if its key is absent.
 */
package com.veltadex.mentor.mentormeetv1.model;

import com.google.gson.annotations.SerializedName;

public class Voice {

    @SerializedName("url")
    private String url;
    /**
     * Integer, so Gson fails to read a fractional duration such as 3.5.
     */
    @SerializedName("duration")
    private Integer duration;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }
}
