/*
 * Maps one comment, as received in JSON, to a Gson bean whose fields are bound to snake_case keys
 * through @SerializedName. It nests a Topic and a list of Reply objects, so deserialising it also
 * builds those types. The accessors only read and write fields: nothing here computes, validates
 * or defaults a value, so every field is null when its key is absent.
 */
package com.veltadex.mentor.mentormeetv1.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Comment {

    @SerializedName("anonymous_comment")
    private String anonymousComment;
    @SerializedName("attitude")
    private Integer attitude;
    @SerializedName("comments")
    private String comments;
    @SerializedName("gift_amount")
    private Integer giftAmount;
    /**
     * Boxed Boolean, so there are three states: true, false, and null when the key is missing. A
     * test such as if (getHasLiked()) throws on null.
     */
    @SerializedName("has_liked")
    private Boolean hasLiked;
    @SerializedName("id")
    private Integer id;
    @SerializedName("likings_count")
    private Integer likingsCount;
    /**
     * The setter keeps the caller's list reference and the getter returns that same list, so a
     * change made through either side is seen by both.
     */
    @SerializedName("replies")
    private List<Reply> replies;
    @SerializedName("skill")
    private Integer skill;
    @SerializedName("status")
    private String status;
    @SerializedName("topic")
    private Topic topic;

    public String getAnonymousComment() {
        return anonymousComment;
    }

    public void setAnonymousComment(String anonymousComment) {
        this.anonymousComment = anonymousComment;
    }

    public Integer getAttitude() {
        return attitude;
    }

    public void setAttitude(Integer attitude) {
        this.attitude = attitude;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public Integer getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(Integer giftAmount) {
        this.giftAmount = giftAmount;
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

    public Integer getSkill() {
        return skill;
    }

    public void setSkill(Integer skill) {
        this.skill = skill;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }
}
