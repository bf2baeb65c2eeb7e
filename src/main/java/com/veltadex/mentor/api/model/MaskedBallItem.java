/*
 * Gson fills these fields from the snake_case keys named in @SerializedName; nothing sets them in
 * code, so a getter returns null for any key the response lacks.
 */
package com.veltadex.mentor.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * One party (masked-ball chat) in a list: the user's application to it and its topic.
 */
public class MaskedBallItem {

    @SerializedName("application_id")
    private String applicationId;

    @SerializedName("topic_id")
    private String topicId;

    @SerializedName("title")
    private String title;

    @SerializedName("date_started")
    private String dateStarted;

    @SerializedName("status")
    private String status;

    /**
     * Boxed rather than int, so a missing unread_count stays null instead of 0; unboxing it
     * without a null check throws.
     */
    @SerializedName("unread_count")
    private Integer unreadCount;

    public String getApplicationId() {
        return applicationId;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getTitle() {
        return title;
    }

    public String getDateStarted() {
        return dateStarted;
    }

    public String getStatus() {
        return status;
    }

    public Integer getUnreadCount() {
        return unreadCount;
    }
}
