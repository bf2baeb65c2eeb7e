package com.veltadex.mentor.model;

/** The tutor's invitation to friends to recommend them: its text (content). */
public class TutorInvitation {

    private int id;
    private String content;

    public TutorInvitation() {
    }

    public TutorInvitation(String content) {
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
