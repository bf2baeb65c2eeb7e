/*
 * Gson bean pairing a meet's String id with its nested InitialMessage, each bound to its JSON key
 * via @SerializedName.
 */
package com.veltadex.mentor.mentormeetv1.model;

import com.google.gson.annotations.SerializedName;

public class InitialMeet {

    @SerializedName("id")
    private String id;
    /**
     * Null when the JSON carries no initial_message object.
     */
    @SerializedName("initial_message")
    private InitialMessage initialMessage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public InitialMessage getInitialMessage() {
        return initialMessage;
    }

    public void setInitialMessage(InitialMessage initialMessage) {
        this.initialMessage = initialMessage;
    }
}
