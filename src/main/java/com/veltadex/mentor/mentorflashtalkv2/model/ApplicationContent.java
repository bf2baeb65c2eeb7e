package com.veltadex.mentor.mentorflashtalkv2.model;

import com.google.gson.annotations.SerializedName;

/**
 * What an application to a masked-ball chat is about: its title, and the applicant's card as a
 * JSON text (see ChatUserInfoParser).
 */
public class ApplicationContent {

    @SerializedName("id")
    private String id;

    @SerializedName("category")
    private String category;

    @SerializedName("title")
    private String title;

    @SerializedName("user_info")
    private String userInfo;

    public String getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public String getUserInfo() {
        return userInfo;
    }
}
