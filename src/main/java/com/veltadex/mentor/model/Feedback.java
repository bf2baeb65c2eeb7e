package com.veltadex.mentor.model;

/** A feedback the user sent: his email and text. */
public class Feedback {

    private String email;
    private String content;

    public String getEmail() {
        return email;
    }

    public String getContent() {
        return content;
    }
}
