/*
 * Holds one message as Gson decodes it from JSON, each field bound to the snake_case key in its
 * @SerializedName annotation; the getters and setters only read and write the fields and check
 * nothing. Numbers and flags use boxed types, so a key missing from the JSON leaves null rather
 * than 0 or false, and callers that unbox must check first.
 */
package com.veltadex.mentor.mentormeetv1.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Message {

    @SerializedName("content")
    private String content;
    @SerializedName("creator_type")
    private String creatorType;
    /**
     * Kept as the raw string from the JSON; neither date field is parsed here.
     */
    @SerializedName("date_created")
    private String dateCreated;
    @SerializedName("format_time")
    private String formatTime;
    /**
     * Gson rejects a JSON number outside int range or with a non-zero fraction here, and the whole
     * parse fails.
     */
    @SerializedName("id")
    private Integer id;
    /**
     * Stays null, not an empty list, when the key is absent; the initializer only restates the
     * default.
     */
    @SerializedName("picture")
    private List<String> picture = null;
    @SerializedName("question_rank")
    private Integer questionRank;
    @SerializedName("reward_amount")
    private Integer rewardAmount;
    @SerializedName("type")
    private String type;
    @SerializedName("uid")
    private String uid;
    @SerializedName("voice")
    private Voice voice;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatorType() {
        return creatorType;
    }

    public void setCreatorType(String creatorType) {
        this.creatorType = creatorType;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getFormatTime() {
        return formatTime;
    }

    public void setFormatTime(String formatTime) {
        this.formatTime = formatTime;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this message.
     */
    public List<String> getPicture() {
        return picture;
    }

    public void setPicture(List<String> picture) {
        this.picture = picture;
    }

    public Integer getQuestionRank() {
        return questionRank;
    }

    public void setQuestionRank(Integer questionRank) {
        this.questionRank = questionRank;
    }

    public Integer getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(Integer rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Voice getVoice() {
        return voice;
    }

    public void setVoice(Voice voice) {
        this.voice = voice;
    }
}
