package com.veltadex.mentor.data.user;

/**
 * One label a user gave himself (shown as a tag on his profile).
 */
public class UserLabel {

    private String name;

    public String getName() {
        return name;
    }
}
