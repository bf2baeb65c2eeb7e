/*
 * Holds a slim mentor entry as Gson maps it. All seven of its keys also occur on Mentor, and Gson
 * ignores keys a class does not declare, so the same JSON object can be read into either type;
 * Mentor picks up more fields.
 */
package com.veltadex.mentor.mentorv1.model;

import com.google.gson.annotations.SerializedName;

public class MentorInTopic {

    @SerializedName("uid")
    private String uid;
    @SerializedName("name")
    private String name;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("title")
    private String title;
    /**
     * isStared and isRecToCurrentUser are Boolean, so a missing key gives null, and unboxing them
     * in a condition throws NullPointerException.
     */
    @SerializedName("is_stared")
    private Boolean isStared;

    /**
     * city is declared after the flags, but field order does not affect how Gson matches keys.
     */
    @SerializedName("city")
    private String city;
    @SerializedName("is_rec_to_current_user")
    private Boolean isRecToCurrentUser;
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Boolean getIsStared() {
        return isStared;
    }

    public void setIsStared(Boolean isStared) {
        this.isStared = isStared;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Boolean getIsRecToCurrentUser() {
        return isRecToCurrentUser;
    }

    public void setIsRecToCurrentUser(Boolean isRecToCurrentUser) {
        this.isRecToCurrentUser = isRecToCurrentUser;
    }
}
