package com.veltadex.mentor.model;

/**
 * A recommendation of one tutor's topic (who is recommended, on which topic, with what words);
 * position is its place in the list on screen.
 */
public class RecommendationInfo {

    private int tutor_id;
    private String topic_id;
    private Topic topic;
    private String content;
    private int position;

    public int getTutor_id() {
        return tutor_id;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public Topic getTopic() {
        return topic;
    }

    public String getContent() {
        return content;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
