package com.veltadex.mentor.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * Error body (non-2xx) of the old API, as HttpSubscriber reads it: a code such as
 * "no_permission", a user-facing text, a message and a short error name.
 */
public class HttpError {

    @SerializedName("code")
    private String code;
    @SerializedName("error")
    private String error;
    @SerializedName("text")
    private String text;
    @SerializedName("message")
    private String message;

    public String getCode() {
        return code;
    }

    public String getError() {
        return error;
    }

    public String getText() {
        return text;
    }

    public String getMessage() {
        return message;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
