/*
 * Gson fills these fields from the keys named in @SerializedName; there are no setters, so values
 * come only from parsing, and a missing key leaves null.
 */
package com.veltadex.mentor.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * The topic of a party's group voice chat.
 */
public class Topic {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("type")
    private String type;

    @SerializedName("description")
    private String description;

    /**
     * Stays the raw string from the response; nothing here parses it into a date type.
     */
    @SerializedName("date_started")
    private String dateStarted;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String getDateStarted() {
        return dateStarted;
    }
}
