/*
 * Gson model for one notice group: a title, an icon, the latest content text, a time string that
 * arrives already formatted, and an unread count. Where to go on tap appears twice, as target_id
 * and target_type at the top level and again in the nested RedirectInfo under redirect_info. The
 * two pairs are separate fields that are filled independently, so either pair can be set while the
 * other stays null.
 */
package com.veltadex.mentor.mentorhornv1.model;

import com.google.gson.annotations.SerializedName;

/**
 * 通知分类概要
 */
public class NoticeSummary {

    @SerializedName("title")
    private String title;
    @SerializedName("icon")
    private String icon;
    @SerializedName("content")
    private String content;
    /**
     * format_time is display text as received; nothing here parses it into a time value, so it
     * cannot be used for sorting by time.
     */
    @SerializedName("format_time")
    private String formatTime;
    /**
     * A boxed Integer, so a missing unread_count gives null, and unboxing that null to int throws
     * NullPointerException.
     */
    @SerializedName("unread_count")
    private Integer unreadCount;
    @SerializedName("target_id")
    private String targetId;
    @SerializedName("target_type")
    private String targetType;
    /**
     * This nested object stays null when redirect_info is absent, so reading its target needs a
     * null check first.
     */
    @SerializedName("redirect_info")
    private RedirectInfo redirectInfo;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFormatTime() {
        return formatTime;
    }

    public void setFormatTime(String formatTime) {
        this.formatTime = formatTime;
    }

    public Integer getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public RedirectInfo getRedirectInfo() {
        return redirectInfo;
    }

    public void setRedirectInfo(RedirectInfo redirectInfo) {
        this.redirectInfo = redirectInfo;
    }

    /**
     * 点击后跳转的目标
     */
    public static class RedirectInfo {

        @SerializedName("target_id")
        private String targetId;
        @SerializedName("target_type")
        private String targetType;

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public String getTargetType() {
            return targetType;
        }

        public void setTargetType(String targetType) {
            this.targetType = targetType;
        }
    }
}
