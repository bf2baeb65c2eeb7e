/*
 * Gson request body for the self/pricing PUT. It carries only the question MentorSettings and the
 * TopicPricing list; unlike SelfPricing, it has no uid, permission flag or question maximum.
 */
package com.veltadex.mentor.mentorv2.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * mentor 定价信息
 */
public class UpdateSelfPricing {


    @SerializedName("settings")
    private MentorSettings settings;
    @SerializedName("topics")
    private List<TopicPricing> topics;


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

}
