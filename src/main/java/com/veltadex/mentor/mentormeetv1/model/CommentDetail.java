/*
 * Gson bean for a fuller view of one comment, carrying the commentor, a display time and the
 * replies alongside the text and like state. Fields map to snake_case JSON keys via
 * @SerializedName. The accessors read and write them directly without checks.
 */
package com.veltadex.mentor.mentormeetv1.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentDetail {

    /**
     * Typed as Questioner, so the commentor JSON object is decoded with that class's field
     * mapping.
     */
    @SerializedName("commentor")
    private Questioner commentor;
    @SerializedName("comments")
    private String comments;
    /**
     * Already a ready-made string; this class never derives it from another field.
     */
    @SerializedName("format_time")
    private String formatTime;
    @SerializedName("has_liked")
    private Boolean hasLiked;
    @SerializedName("id")
    private Integer id;
    @SerializedName("likings_count")
    private Integer likingsCount;
    /**
     * The same reference rule applies as in Comment: the stored list is shared with whoever set it
     * or got it.
     */
    @SerializedName("replies")
    private List<Reply> replies;
    @SerializedName("topic")
    private Topic topic;

    public Questioner getCommentor() {
        return commentor;
    }

    public void setCommentor(Questioner commentor) {
        this.commentor = commentor;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getFormatTime() {
        return formatTime;
    }

    public void setFormatTime(String formatTime) {
        this.formatTime = formatTime;
    }

    public Boolean getHasLiked() {
        return hasLiked;
    }

    public void setHasLiked(Boolean hasLiked) {
        this.hasLiked = hasLiked;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getLikingsCount() {
        return likingsCount;
    }

    public void setLikingsCount(Integer likingsCount) {
        this.likingsCount = likingsCount;
    }

    public List<Reply> getReplies() {
        return replies;
    }

    public void setReplies(List<Reply> replies) {
        this.replies = replies;
    }

    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }
}
