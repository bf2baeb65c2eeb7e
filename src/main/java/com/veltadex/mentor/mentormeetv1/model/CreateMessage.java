/*
 * Carries one message under the keys type, keys, duration and content; no field is checked against
 * type in this class.
 */
package com.veltadex.mentor.mentormeetv1.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class CreateMessage {

    @SerializedName("type")
    private String type;
    /**
     * Stored and returned as the same list instance, not a copy.
     */
    @SerializedName("keys")
    private List<String> keys;
    /**
     * Boxed duration: null when absent, and Gson rejects a fractional JSON number here.
     */
    @SerializedName("duration")
    private Integer duration;
    @SerializedName("content")
    private String content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getKeys() {
        return keys;
    }

    public void setKeys(List<String> keys) {
        this.keys = keys;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
