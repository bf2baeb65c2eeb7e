/*
 * Maps the four string fields of a meet card update (name, title, occupation and start year) to
 * JSON keys for Gson.
 */
package com.veltadex.mentor.mentorv1.model;

import com.google.gson.annotations.SerializedName;

public class UpdateMeetCard {

    @SerializedName("name")
    private String name;
    @SerializedName("title")
    private String title;
    @SerializedName("occupation")
    private String occupation;
    /**
     * Held as a String, not a number, so Gson writes it quoted and no year range is checked.
     */
    @SerializedName("start_year")
    private String startYear;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getStartYear() {
        return startYear;
    }

    public void setStartYear(String startYear) {
        this.startYear = startYear;
    }
}
