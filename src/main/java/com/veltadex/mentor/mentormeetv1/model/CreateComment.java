/*
 * Request body model for creating a comment, holding the comment text, the anonymous comment text,
 * the attitude and skill integers, and a tag id. Fields bind to snake_case JSON keys via
 * @SerializedName.
 */
package com.veltadex.mentor.mentormeetv1.model;

import com.google.gson.annotations.SerializedName;

public class CreateComment {

    @SerializedName("anonymous_comment")
    private String anonymousComment;
    @SerializedName("attitude")
    private Integer attitude;
    @SerializedName("comments")
    private String comments;
    @SerializedName("skill")
    private Integer skill;
    /**
     * tag_id is a String here, even though the ids in Comment are Integer. With Gson's default
     * settings, a null field is left out of the serialised JSON.
     */
    @SerializedName("tag_id")
    private String tagId;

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

    public Integer getSkill() {
        return skill;
    }

    public void setSkill(Integer skill) {
        this.skill = skill;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }
}
