package com.veltadex.mentor.feature.jpush.model;

import com.google.gson.annotations.SerializedName;

/**
 * The JPush notification extra: its type and, as a JSON string, its payload
 * ({@link NotificationExtraData}).
 */
public final class NotificationExtra {

    @SerializedName("message_type")
    private String messageType;

    @SerializedName("data")
    private String data;

    public String getMessageType() {
        return messageType;
    }

    public String getData() {
        return data;
    }
}
