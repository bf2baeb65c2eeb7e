package com.veltadex.mentor.model;

/** A user who follows the tutor ("wants to meet me"): who, and since when. */
public class Follower {

    private String id;
    private String nickname;
    private String avatar;
    private String date_created;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDate_created() {
        return date_created;
    }
}
