/*
 * Groups a mentor's question pricing and discount values with flags that say which profile
 * sections to show. Gson fills each field from the key in its @SerializedName. Mentor holds two of
 * these, one under settings and one under price_settings. The class only stores values; no price,
 * discount or count is computed here.
 */
package com.veltadex.mentor.mentorv1.model;

import com.google.gson.annotations.SerializedName;

/**
 * 导师的提问价格与资料展示设置
 */
public class MentorSettings {

    @SerializedName("is_support_question")
    private Boolean isSupportQuestion;
    /**
     * questionPayType is a free String, so the set of accepted values is decided outside this
     * class.
     */
    @SerializedName("question_pay_type")
    private String questionPayType;
    /**
     * questionPrice and questionOriginalPrice are independent Integers. Nothing here computes one
     * from the other or checks that the price is below the original, and the units are whatever
     * the JSON uses.
     */
    @SerializedName("question_price")
    private Integer questionPrice;
    @SerializedName("question_original_price")
    private Integer questionOriginalPrice;
    @SerializedName("is_open_question_discount")
    private Boolean isOpenQuestionDiscount;
    @SerializedName("question_discount_count")
    private Integer questionDiscountCount;
    /**
     * leftQuestionDiscountCount is stored as sent, not derived from questionDiscountCount. No
     * method here decrements it or keeps it within that total.
     */
    @SerializedName("left_question_discount_count")
    private Integer leftQuestionDiscountCount;
    /**
     * Each isShow flag is a Boolean that is null when its key is absent.
     * Boolean.TRUE.equals(getIsShowJobs()) reads that null as false, while unboxing it throws
     * NullPointerException.
     */
    @SerializedName("is_show_jobs")
    private Boolean isShowJobs;
    @SerializedName("is_show_educations")
    private Boolean isShowEducations;
    @SerializedName("is_show_project_experiences")
    private Boolean isShowProjectExperiences;
    @SerializedName("is_show_achievement")
    private Boolean isShowAchievement;

    public Boolean getIsSupportQuestion() {
        return isSupportQuestion;
    }

    public void setIsSupportQuestion(Boolean isSupportQuestion) {
        this.isSupportQuestion = isSupportQuestion;
    }

    public String getQuestionPayType() {
        return questionPayType;
    }

    public void setQuestionPayType(String questionPayType) {
        this.questionPayType = questionPayType;
    }

    public Integer getQuestionPrice() {
        return questionPrice;
    }

    public void setQuestionPrice(Integer questionPrice) {
        this.questionPrice = questionPrice;
    }

    public Integer getQuestionOriginalPrice() {
        return questionOriginalPrice;
    }

    public void setQuestionOriginalPrice(Integer questionOriginalPrice) {
        this.questionOriginalPrice = questionOriginalPrice;
    }

    public Boolean getIsOpenQuestionDiscount() {
        return isOpenQuestionDiscount;
    }

    public void setIsOpenQuestionDiscount(Boolean isOpenQuestionDiscount) {
        this.isOpenQuestionDiscount = isOpenQuestionDiscount;
    }

    public Integer getQuestionDiscountCount() {
        return questionDiscountCount;
    }

    public void setQuestionDiscountCount(Integer questionDiscountCount) {
        this.questionDiscountCount = questionDiscountCount;
    }

    public Integer getLeftQuestionDiscountCount() {
        return leftQuestionDiscountCount;
    }

    public void setLeftQuestionDiscountCount(Integer leftQuestionDiscountCount) {
        this.leftQuestionDiscountCount = leftQuestionDiscountCount;
    }

    public Boolean getIsShowJobs() {
        return isShowJobs;
    }

    public void setIsShowJobs(Boolean isShowJobs) {
        this.isShowJobs = isShowJobs;
    }

    public Boolean getIsShowEducations() {
        return isShowEducations;
    }

    public void setIsShowEducations(Boolean isShowEducations) {
        this.isShowEducations = isShowEducations;
    }

    public Boolean getIsShowProjectExperiences() {
        return isShowProjectExperiences;
    }

    public void setIsShowProjectExperiences(Boolean isShowProjectExperiences) {
        this.isShowProjectExperiences = isShowProjectExperiences;
    }

    public Boolean getIsShowAchievement() {
        return isShowAchievement;
    }

    public void setIsShowAchievement(Boolean isShowAchievement) {
        this.isShowAchievement = isShowAchievement;
    }
}
