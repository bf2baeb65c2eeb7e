package com.veltadex.mentor.model;

/**
 * A buyer's review of a meet's topic: rating, text, the label he gave and the tutor's reply.
 */
public class TopicReview {

    private int id;
    private int rating;
    private String content;
    private String reply;
    private String user_label;

    public int getId() {
        return id;
    }

    public int getRating() {
        return rating;
    }

    public String getContent() {
        return content;
    }

    public String getReply() {
        return reply;
    }

    public String getUser_label() {
        return user_label;
    }
}
