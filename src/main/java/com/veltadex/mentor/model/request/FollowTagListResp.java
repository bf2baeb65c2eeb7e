/*
 * Holds one is_followed flag, read through is_followed() and false until setIs_followed is called.
 */
package com.veltadex.mentor.model.request;

public class FollowTagListResp {

    private boolean is_followed;

    public boolean is_followed() {
        return is_followed;
    }

    public void setIs_followed(boolean is_followed) {
        this.is_followed = is_followed;
    }
}
