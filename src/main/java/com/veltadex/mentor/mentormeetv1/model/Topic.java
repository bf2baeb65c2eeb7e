/*
 * Pairs an integer id with a title; Order in mentormeetv2 declares its own nested Topic with the
 * same two keys rather than using this class.
 */
package com.veltadex.mentor.mentormeetv1.model;

import com.google.gson.annotations.SerializedName;

public class Topic {

    @SerializedName("id")
    private Integer id;
    @SerializedName("title")
    private String title;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
