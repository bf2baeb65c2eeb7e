/*
 * Pairs a tag name with an Integer prestige score as Gson reads them. Mentor keeps a list of these
 * under prestige_tags.
 */
package com.veltadex.mentor.mentorv1.model;

import com.google.gson.annotations.SerializedName;

public class PrestigeTags {

    @SerializedName("name")
    private String name;
    @SerializedName("prestige")
    private Integer prestige;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getPrestige() {
        return prestige;
    }

    public void setPrestige(Integer prestige) {
        this.prestige = prestige;
    }
}
