/*
 * Gson model for a guide tag: an image, a tag name, a notice text, and a target given by id, name
 * and type strings. All six fields are nullable strings filled by key name, so any key the JSON
 * leaves out stays null.
 */
package com.veltadex.mentor.mentorboardv1.model;

import com.google.gson.annotations.SerializedName;

public class GuideTag {

    @SerializedName("image")
    private String image;
    /**
     * target_id is a String, so Gson reads a numeric id such as 42 in the JSON as the text "42",
     * and it is compared as text from then on.
     */
    @SerializedName("target_id")
    private String targetId;
    @SerializedName("target_name")
    private String targetName;
    @SerializedName("target_type")
    private String targetType;
    @SerializedName("notice_content")
    private String noticeContent;

    @SerializedName("tag_name")
    private String tagName;
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
