/*
 * The caller fills this through the setters and Gson writes it as a body with the keys topic_id
 * and topics; with Gson's default settings, a field left null is left out of the JSON.
 */
package com.veltadex.mentor.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The topics a user signs up with for a masked-ball chat.
 */
public class TopicSubmitRequest {

    @SerializedName("topic_id")
    private String topicId;

    @SerializedName("topics")
    private List<String> topics;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public List<String> getTopics() {
        return topics;
    }

    public void setTopics(List<String> topics) {
        this.topics = topics;
    }
}
