package com.veltadex.mentor.model;

import com.veltadex.mentor.data.user.UserInfo2;

/**
 * A recommendation another user wrote for a tutor: who wrote it (creator), its title and text.
 * Parsed by Gson from the recommendation lists.
 */
public class Recommendation {

    private UserInfo2 creator;

    private String title;

    private String content;

    public UserInfo2 getCreator() {
        return creator;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
