package com.veltadex.mentor.model;

import com.veltadex.mentor.data.user.UserInfo2;

/**
 * A recommendation one user wrote about a tutor: its title, text and who wrote it.
 */
public class Recommendation {

    private String title;
    private String content;
    private UserInfo2 creator;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public UserInfo2 getCreator() {
        return creator;
    }
}
