package com.veltadex.mentor.mentormeetv1.model;

import com.google.gson.annotations.SerializedName;

public class CommentUser {

    @SerializedName("avatar")
    private String avatar;
    @SerializedName("name")
    private String name;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
