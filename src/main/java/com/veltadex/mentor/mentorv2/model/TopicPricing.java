/*
 * Gson model of one topic's pricing, shared by the SelfPricing response and the UpdateSelfPricing
 * request. It holds an id and a title, the maximum offline and voice prices, and the topic's
 * TopicSettings for the two channels.
 */
package com.veltadex.mentor.mentorv2.model;

import com.google.gson.annotations.SerializedName;

public class TopicPricing {

    /**
     * A boxed Integer, so a missing id stays null rather than becoming 0.
     */
    @SerializedName("id")
    private Integer id;
    /**
     * Nothing in this class checks the maximums against the original prices inside settings.
     */
    @SerializedName("offline_max_price")
    private Integer offlineMaxPrice;
    @SerializedName("settings")
    private TopicSettings settings;
    @SerializedName("title")
    private String title;
    @SerializedName("voice_max_price")
    private Integer voiceMaxPrice;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getOfflineMaxPrice() {
        return offlineMaxPrice;
    }

    public void setOfflineMaxPrice(Integer offlineMaxPrice) {
        this.offlineMaxPrice = offlineMaxPrice;
    }

    public TopicSettings getSettings() {
        return settings;
    }

    public void setSettings(TopicSettings settings) {
        this.settings = settings;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getVoiceMaxPrice() {
        return voiceMaxPrice;
    }

    public void setVoiceMaxPrice(Integer voiceMaxPrice) {
        this.voiceMaxPrice = voiceMaxPrice;
    }

}
