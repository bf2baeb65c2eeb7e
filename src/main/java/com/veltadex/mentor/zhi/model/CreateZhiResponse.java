/*
 * Gson maps the JSON key responder_comment into this single field, which stays null when the key
 * is absent.
 */
package com.veltadex.mentor.zhi.model;

import com.google.gson.annotations.SerializedName;

public class CreateZhiResponse {

    @SerializedName("responder_comment")
    private String responderComment;

    public String getResponderComment() {
        return responderComment;
    }

    public void setResponderComment(String responderComment) {
        this.responderComment = responderComment;
    }
}
