package com.veltadex.mentor.model;

/**
 * A tutor (mentor) as the old API sends him inside a topic or meet.
 */
public class Tutor {

    private int id;
    private int user_id;
    private String name;
    private String realname;
    private String title;
    private String avatar;
    private String mobile;
    private String city;
    private String url;

    public int getId() {
        return id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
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

    public String getMobile() {
        return mobile;
    }

    public String getCity() {
        return city;
    }

    public String getUrl() {
        return url;
    }
}
