package com.veltadex.mentor.model;

/** A newly joined tutor with his first topic: who (id, name, title, avatar), when, and the topic. */
public class FreshTutorList {

    private int user_id;
    private String realname;
    private String title;
    private String avatar;
    private String date_published;
    private Topic topic;

    public int getUser_id() {
        return user_id;
    }

    public String getRealname() {
        return realname;
    }

    public String getTitle() {
        return title;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDate_published() {
        return date_published;
    }

    public Topic getTopic() {
        return topic;
    }
}
