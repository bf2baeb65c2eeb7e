/*
 * Describes one account with eleven keys: seven strings, an integer prestige, two boolean flags
 * and a list of permission codes. Gson fills each field from its snake_case key by reflection and
 * leaves any absent key null; Gson does not call the setters.
 */
package com.veltadex.mentor.mentorv1.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 当前登录账号的详细信息（GET self）
 */
public class AccountDetail {

    @SerializedName("uid")
    private String uid;
    @SerializedName("name")
    private String name;
    @SerializedName("avatar")
    private String avatar;
    /**
     * mobile and the other string keys are taken as sent, with no format or range check.
     */
    @SerializedName("mobile")
    private String mobile;
    /**
     * status, tier and review_status are plain strings; this class defines no allowed values for
     * them.
     */
    @SerializedName("status")
    private String status;
    @SerializedName("tier")
    private String tier;
    @SerializedName("review_status")
    private String reviewStatus;
    /**
     * Integer: null when absent, and Gson fails on a fractional value such as 3.5.
     */
    @SerializedName("mentor_prestige")
    private Integer mentorPrestige;
    /**
     * Both flags are boxed, so a missing key reads as null and must be checked before unboxing.
     */
    @SerializedName("is_tags_exists")
    private Boolean isTagsExists;
    @SerializedName("is_weixin_app_bound")
    private Boolean isWeixinAppBound;
    /**
     * The list is stored and returned as the same instance, and it is null when the key is absent,
     * so check for null before calling contains on it.
     */
    @SerializedName("permission_codes")
    private List<String> permissionCodes;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTier() {
        return tier;
    }

    public void setTier(String tier) {
        this.tier = tier;
    }

    public String getReviewStatus() {
        return reviewStatus;
    }

    public void setReviewStatus(String reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public Integer getMentorPrestige() {
        return mentorPrestige;
    }

    public void setMentorPrestige(Integer mentorPrestige) {
        this.mentorPrestige = mentorPrestige;
    }

    public Boolean getIsTagsExists() {
        return isTagsExists;
    }

    public void setIsTagsExists(Boolean isTagsExists) {
        this.isTagsExists = isTagsExists;
    }

    public Boolean getIsWeixinAppBound() {
        return isWeixinAppBound;
    }

    public void setIsWeixinAppBound(Boolean isWeixinAppBound) {
        this.isWeixinAppBound = isWeixinAppBound;
    }

    public List<String> getPermissionCodes() {
        return permissionCodes;
    }

    public void setPermissionCodes(List<String> permissionCodes) {
        this.permissionCodes = permissionCodes;
    }
}
