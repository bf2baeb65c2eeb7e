/*
 * Gson response for the self/pricing GET and PUT in SELFApi. It carries whether the mentor has
 * question permission, the maximum question price, the question MentorSettings, per-topic
 * TopicPricing entries and a uid. Every field is nullable, and the accessors are plain reads and
 * writes.
 */
package com.veltadex.mentor.mentorv2.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * mentor 定价信息
 */
public class SelfPricing {

    @SerializedName("has_question_permission")
    private Boolean hasQuestionPermission;
    /**
     * Only a number: nothing in this class compares it with the question price inside settings.
     */
    @SerializedName("question_max_price")
    private Integer questionMaxPrice;
    @SerializedName("settings")
    private MentorSettings settings;
    /**
     * Stored and returned by reference, so edits to the list through the getter change this
     * object.
     */
    @SerializedName("topics")
    private List<TopicPricing> topics;
    @SerializedName("uid")
    private String uid;

    public Boolean getHasQuestionPermission() {
        return hasQuestionPermission;
    }

    public void setHasQuestionPermission(Boolean hasQuestionPermission) {
        this.hasQuestionPermission = hasQuestionPermission;
    }

    public Integer getQuestionMaxPrice() {
        return questionMaxPrice;
    }

    public void setQuestionMaxPrice(Integer questionMaxPrice) {
        this.questionMaxPrice = questionMaxPrice;
    }

    public MentorSettings getSettings() {
        return settings;
    }

    public void setSettings(MentorSettings settings) {
        this.settings = settings;
    }

    public List<TopicPricing> getTopics() {
        return topics;
    }

    public void setTopics(List<TopicPricing> topics) {
        this.topics = topics;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
