/*
 * Gson bean for one comment entry that holds both participants and carries the topic title as a
 * plain string rather than a Topic object. Fields bind to snake_case keys through @SerializedName.
 * The accessors copy values in and out without checks or conversion.
 */
package com.veltadex.mentor.mentormeetv1.model;

import com.google.gson.annotations.SerializedName;

public class CommentDiscovery {

    @SerializedName("comments")
    private String comments;
    /**
     * Set independently of comments, since nothing here shortens the full text. The two can
     * disagree if only one of them is set.
     */
    @SerializedName("comments_truncated")
    private String commentsTruncated;
    /**
     * Raw string; no date parsing is done in this class.
     */
    @SerializedName("date_updated")
    private String dateUpdated;
    @SerializedName("format_time")
    private String formatTime;
    @SerializedName("id")
    private Integer id;
    /**
     * Both questioner and responder use CommentUser here, unlike Meet, which types them as
     * Questioner and Responder.
     */
    @SerializedName("questioner")
    private CommentUser questioner;
    @SerializedName("responder")
    private CommentUser responder;
    @SerializedName("topic_title")
    private String topicTitle;

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getCommentsTruncated() {
        return commentsTruncated;
    }

    public void setCommentsTruncated(String commentsTruncated) {
        this.commentsTruncated = commentsTruncated;
    }

    public String getDateUpdated() {
        return dateUpdated;
    }

    public void setDateUpdated(String dateUpdated) {
        this.dateUpdated = dateUpdated;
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

    public CommentUser getQuestioner() {
        return questioner;
    }

    public void setQuestioner(CommentUser questioner) {
        this.questioner = questioner;
    }

    public CommentUser getResponder() {
        return responder;
    }

    public void setResponder(CommentUser responder) {
        this.responder = responder;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }
}
