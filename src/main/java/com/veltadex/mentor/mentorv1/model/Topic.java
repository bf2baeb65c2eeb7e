/*
 * Maps a mentor's topic from JSON through Gson into text fields, an image list, a meet count and
 * three nested objects for the meet price, the price settings and the mentor. It reads exactly the
 * same keys as TopicDetail, so both can be parsed from the same JSON. The two classes share no
 * supertype, so code written for one does not accept the other.
 */
package com.veltadex.mentor.mentorv1.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 导师的话题
 */
public class Topic {

    @SerializedName("id")
    private Integer id;
    @SerializedName("type")
    private String type;
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    /**
     * Kept as a string separate from content under its own key; this class never merges the two or
     * picks between them.
     */
    @SerializedName("enterprise_content")
    private String enterpriseContent;
    @SerializedName("images")
    private List<String> images;
    /**
     * Boxed Integer: an absent key leaves it null, and unboxing it to int would then throw
     * NullPointerException.
     */
    @SerializedName("meets_count")
    private Integer meetsCount;
    @SerializedName("meet_price")
    private MeetPrice meetPrice;
    /**
     * Nested TopicPriceSettings that holds the voice and offline pricing switches, prices and
     * discount counts.
     */
    @SerializedName("price_settings")
    private TopicPriceSettings priceSettings;
    @SerializedName("mentor")
    private MentorInTopic mentor;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEnterpriseContent() {
        return enterpriseContent;
    }

    public void setEnterpriseContent(String enterpriseContent) {
        this.enterpriseContent = enterpriseContent;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public Integer getMeetsCount() {
        return meetsCount;
    }

    public void setMeetsCount(Integer meetsCount) {
        this.meetsCount = meetsCount;
    }

    public MeetPrice getMeetPrice() {
        return meetPrice;
    }

    public void setMeetPrice(MeetPrice meetPrice) {
        this.meetPrice = meetPrice;
    }

    public TopicPriceSettings getPriceSettings() {
        return priceSettings;
    }

    public void setPriceSettings(TopicPriceSettings priceSettings) {
        this.priceSettings = priceSettings;
    }

    public MentorInTopic getMentor() {
        return mentor;
    }

    public void setMentor(MentorInTopic mentor) {
        this.mentor = mentor;
    }
}
