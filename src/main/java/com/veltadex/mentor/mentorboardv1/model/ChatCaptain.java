/*
 * Gson model pairing an avatar image address, stored under avatar_url, with a content string; each
 * stays null when its key is absent. ChatCaptainBoard carries a list of these.
 */
package com.veltadex.mentor.mentorboardv1.model;

import com.google.gson.annotations.SerializedName;

public class ChatCaptain {

    @SerializedName("avatar_url")
    private String avatarUrl;
    @SerializedName("content")
    private String content;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
