/*
 * Maps five identity strings, uid, name, nickname, avatar and title, each by its annotation and
 * each null when absent. It matches the Questioner in this package minus the is_card_exists flag,
 * so code that handles both cannot expect that flag here.
 */
package com.veltadex.mentor.mentormeetv1.model;

import com.google.gson.annotations.SerializedName;

public class Responder {

    @SerializedName("uid")
    private String uid;
    @SerializedName("name")
    private String name;
    /**
     * nickname comes from its own key and is not derived from name.
     */
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("title")
    private String title;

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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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
}
