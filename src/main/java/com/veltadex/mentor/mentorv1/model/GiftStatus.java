/*
 * Reports a user's account and gift-related flags, a prestige count, a review status, a type and a
 * uid, each filled by Gson from the matching snake_case JSON key. All flags are Boolean objects,
 * so each can be true, false or null, with null meaning the key was absent. The class only stores
 * and returns values; it derives none of them from the others.
 */
package com.veltadex.mentor.mentorv1.model;

import com.google.gson.annotations.SerializedName;

/**
 * @description 礼物状态
 */
public class GiftStatus {


    /**
     * Writing if (status.getIsAlreadyMeet()) unboxes the Boolean and throws NullPointerException
     * when is_already_meet was missing; Boolean.TRUE.equals(...) treats null as false instead.
     */
    @SerializedName("is_already_meet")
    //是否见过面
    private Boolean isAlreadyMeet;
    @SerializedName("is_complete_meet")
    //是否完成见面
    private Boolean isCompleteMeet;
    @SerializedName("is_register_gift_received")
    //是否已领取注册礼物
    private Boolean isRegisterGiftReceived;
    @SerializedName("is_sign")
    //是否已签到
    private Boolean isSign;
    @SerializedName("is_subscribe")
    //是否已订阅
    private Boolean isSubscribe;
    @SerializedName("is_verify_mentor")
    //是否为认证导师
    private Boolean isVerifyMentor;
    @SerializedName("is_verify_mobile")
    //是否验证手机号
    private Boolean isVerifyMobile;
    @SerializedName("is_wx_bound")
    //是否绑定微信
    private Boolean isWxBound;
    /**
     * Integer, so a missing mentor_prestige is null, and a JSON value with a fraction such as 3.5
     * makes Gson fail to parse the whole object.
     */
    @SerializedName("mentor_prestige")
    //导师声望
    private Integer mentorPrestige;
    /**
     * Free text as received; this class defines no set of allowed values for reviewStatus or type.
     */
    @SerializedName("review_status")
    //导师审核状态
    private String reviewStatus;
    @SerializedName("type")
    //类型
    private String type;
    @SerializedName("uid")
    //账户的uid
    private String uid;


    public Boolean getIsAlreadyMeet() {
        return isAlreadyMeet;
    }

    public void setIsAlreadyMeet(Boolean isAlreadyMeet) {
        this.isAlreadyMeet = isAlreadyMeet;
    }


    public Boolean getIsCompleteMeet() {
        return isCompleteMeet;
    }

    public void setIsCompleteMeet(Boolean isCompleteMeet) {
        this.isCompleteMeet = isCompleteMeet;
    }


    public Boolean getIsRegisterGiftReceived() {
        return isRegisterGiftReceived;
    }

    public void setIsRegisterGiftReceived(Boolean isRegisterGiftReceived) {
        this.isRegisterGiftReceived = isRegisterGiftReceived;
    }


    public Boolean getIsSign() {
        return isSign;
    }

    public void setIsSign(Boolean isSign) {
        this.isSign = isSign;
    }


    public Boolean getIsSubscribe() {
        return isSubscribe;
    }

    public void setIsSubscribe(Boolean isSubscribe) {
        this.isSubscribe = isSubscribe;
    }


    public Boolean getIsVerifyMentor() {
        return isVerifyMentor;
    }

    public void setIsVerifyMentor(Boolean isVerifyMentor) {
        this.isVerifyMentor = isVerifyMentor;
    }


    public Boolean getIsVerifyMobile() {
        return isVerifyMobile;
    }

    public void setIsVerifyMobile(Boolean isVerifyMobile) {
        this.isVerifyMobile = isVerifyMobile;
    }


    public Boolean getIsWxBound() {
        return isWxBound;
    }

    public void setIsWxBound(Boolean isWxBound) {
        this.isWxBound = isWxBound;
    }


    public Integer getMentorPrestige() {
        return mentorPrestige;
    }

    public void setMentorPrestige(Integer mentorPrestige) {
        this.mentorPrestige = mentorPrestige;
    }


    public String getReviewStatus() {
        return reviewStatus;
    }

    public void setReviewStatus(String reviewStatus) {
        this.reviewStatus = reviewStatus;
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

}
