package com.veltadex.mentor.data.user;

/**
 * One label a user gave himself (shown as a tag on his profile).
 */
public class UserLabel {

    private String name;
    private int id;

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
