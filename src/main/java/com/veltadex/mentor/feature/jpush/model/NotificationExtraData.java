package com.veltadex.mentor.feature.jpush.model;

import com.google.gson.annotations.SerializedName;

/**
 * Payload of a push notification; which field is set depends on the message type.
 */
public final class NotificationExtraData {

    /** The app's own message id, traced when the notification is opened. */
    @SerializedName("message_id")
    private String messageId;

    @SerializedName("meet_id")
    private String meetId;

    @SerializedName("url")
    private String url;

    @SerializedName("album_id")
    private String albumId;

    @SerializedName("mentor_uid")
    private String mentorUid;

    public String getMessageId() {
        return messageId;
    }

    public String getMeetId() {
        return meetId;
    }

    public String getUrl() {
        return url;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getMentorUid() {
        return mentorUid;
    }
}
