/*
 * Request body for the user_info PUT: birthday as a string and gender as a boxed Integer. With
 * Gson's default settings, a field left null is left out of the JSON.
 */
package com.veltadex.mentor.mentorflashtalkv1.model;

import com.google.gson.annotations.SerializedName;

public class UpdateUserInfo {

    @SerializedName("birthday")
    private String birthday;

    @SerializedName("gender")
    private Integer gender;

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }
}
