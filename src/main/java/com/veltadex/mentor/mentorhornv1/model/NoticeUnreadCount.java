/*
 * Gson maps the JSON key unread_count onto the one boxed field, so when the key is absent the
 * count stays null rather than zero.
 */
package com.veltadex.mentor.mentorhornv1.model;

import com.google.gson.annotations.SerializedName;

public class NoticeUnreadCount {

    @SerializedName("unread_count")
    private Integer unreadCount;

    public Integer getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }
}
