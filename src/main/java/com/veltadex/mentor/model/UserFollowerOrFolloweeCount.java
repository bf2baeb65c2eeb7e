package com.veltadex.mentor.model;

/**
 * A user's follower count, as the tutor page shows it ("N人想见").
 */
public class UserFollowerOrFolloweeCount {

    private int follower_count;

    public int getFollower_count() {
        return follower_count;
    }
}
