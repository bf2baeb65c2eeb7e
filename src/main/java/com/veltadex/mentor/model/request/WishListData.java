/*
 * Holds one follower_id int, which reads as 0 until setFollower_id is called.
 */
package com.veltadex.mentor.model.request;

public class WishListData {

    private int follower_id;

    public int getFollower_id() {
        return follower_id;
    }

    public void setFollower_id(int follower_id) {
        this.follower_id = follower_id;
    }
}
