/*
 * Holds eight JSON keys for one request, including a nested meet_card object that Gson writes with
 * that class's own annotations. Every field is a reference type, so any field left unset stays
 * null and a default Gson instance omits it.
 */
package com.veltadex.mentor.mentormeetv1.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 创建约见（付费提问 / 语音 / 线下）
 */
public class CreateMeet {

    @SerializedName("pay_type")
    private String payType;
    /**
     * The getter hands back this exact list, so changes a caller makes after setKeys show up in
     * the next serialization.
     */
    @SerializedName("keys")
    private List<String> keys;
    @SerializedName("content")
    private String content;
    @SerializedName("topic_id")
    private Integer topicId;
    @SerializedName("meet_type")
    private String meetType;
    @SerializedName("mentor_uid")
    private String mentorUid;
    /**
     * has_card is a separate flag; nothing in this class ties it to whether meet_card is set.
     */
    @SerializedName("has_card")
    private Boolean hasCard;
    /**
     * Fully qualified because this package has its own MeetCard; the simple name would resolve to
     * that class instead of the mentorv1 one.
     */
    @SerializedName("meet_card")
    private com.veltadex.mentor.mentorv1.model.MeetCard meetCard;

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public List<String> getKeys() {
        return keys;
    }

    public void setKeys(List<String> keys) {
        this.keys = keys;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getTopicId() {
        return topicId;
    }

    public void setTopicId(Integer topicId) {
        this.topicId = topicId;
    }

    public String getMeetType() {
        return meetType;
    }

    public void setMeetType(String meetType) {
        this.meetType = meetType;
    }

    public String getMentorUid() {
        return mentorUid;
    }

    public void setMentorUid(String mentorUid) {
        this.mentorUid = mentorUid;
    }

    public Boolean getHasCard() {
        return hasCard;
    }

    public void setHasCard(Boolean hasCard) {
        this.hasCard = hasCard;
    }

    public com.veltadex.mentor.mentorv1.model.MeetCard getMeetCard() {
        return meetCard;
    }

    public void setMeetCard(com.veltadex.mentor.mentorv1.model.MeetCard meetCard) {
        this.meetCard = meetCard;
    }
}
