/*
 * Carries one boolean follow flag, false until set and read through isIs_followed().
 */
package com.veltadex.mentor.model;

/*
 * 点许愿得到的结果类
 */
public class WishResult {

    private boolean is_followed;

    public boolean isIs_followed() {
        return is_followed;
    }

    public void setIs_followed(boolean is_followed) {
        this.is_followed = is_followed;
    }
}
