package com.veltadex.mentor.mentorflashtalkv2.model;

import com.google.gson.annotations.SerializedName;

/**
 * One application to a masked-ball chat.
 */
public class ApplicationDetail {

    @SerializedName("id")
    private String id;

    @SerializedName("type")
    private String type;

    @SerializedName("is_feedback")
    private Boolean isFeedback;

    @SerializedName("detail")
    private String detail;

    @SerializedName("topic_info")
    private com.veltadex.mentor.api.model.Topic topicInfo;

    @SerializedName("content")
    private ApplicationContent content;

    /**
     * The party (big group) this application joined; same shape as the content.
     */
    @SerializedName("party")
    private ApplicationContent party;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    /**
     * Whether the applicant has filled in the feedback questionnaire after the chat.
     */
    public Boolean getIsFeedback() {
        return isFeedback;
    }

    public ApplicationContent getContent() {
        return content;
    }

    public ApplicationContent getParty() {
        return party;
    }

    /**
     * What the applicant wrote when signing up.
     */
    public String getDetail() {
        return detail;
    }

    /**
     * The topic the application signed up for.
     */
    public com.veltadex.mentor.api.model.Topic getTopicInfo() {
        return topicInfo;
    }
}
