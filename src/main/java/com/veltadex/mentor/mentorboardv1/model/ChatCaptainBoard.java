/*
 * Wrapper that reads a JSON values array into a list of ChatCaptain, each holding an avatar_url
 * and a content string; the list is null if values is missing.
 */
package com.veltadex.mentor.mentorboardv1.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ChatCaptainBoard {

    @SerializedName("values")
    private List<ChatCaptain> values;

    public List<ChatCaptain> getValues() {
        return values;
    }

    public void setValues(List<ChatCaptain> values) {
        this.values = values;
    }
}
