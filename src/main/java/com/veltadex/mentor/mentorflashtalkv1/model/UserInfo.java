package com.veltadex.mentor.mentorflashtalkv1.model;

import com.google.gson.annotations.SerializedName;

/**
 * The flash-talk user's gender and year of birth (null until filled in).
 */
public class UserInfo {

    @SerializedName("gender")
    private Integer gender;

    @SerializedName("yob")
    private Integer yob;

    public Integer getGender() {
        return gender;
    }

    public Integer getYob() {
        return yob;
    }
}
