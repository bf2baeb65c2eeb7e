package com.veltadex.mentor.model.request;

/** The request body of a feedback: the user's email, his text and the app's version. */
public class CreateFeedbackData {

    private String email;
    private String content;
    private String version;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
