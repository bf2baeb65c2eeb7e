/*
 * Gson model of the question consultation price settings that SelfPricing and UpdateSelfPricing
 * both carry. It holds whether questions are supported, whether a question discount is open and
 * its count, the original question price and a pay type string. All fields may be null when their
 * keys are absent.
 */
package com.veltadex.mentor.mentorv2.model;

import com.google.gson.annotations.SerializedName;

/**
 * 咨询问题价格设置
 */
public class MentorSettings {

    /**
     * The discount flag and the support flag are independent fields. Nothing in this class ties
     * one to the other or to the discount count, so any such rule sits outside it.
     */
    @SerializedName("is_open_question_discount")
    private Boolean isOpenQuestionDiscount;
    @SerializedName("is_support_question")
    private Boolean isSupportQuestion;
    @SerializedName("question_discount_count")
    private Integer questionDiscountCount;
    /**
     * No unit or range is enforced here, so negative or null prices pass through the setter and
     * the getter unchanged.
     */
    @SerializedName("question_original_price")
    private Integer questionOriginalPrice;
    @SerializedName("question_pay_type")
    private String questionPayType;

    public Boolean getIsOpenQuestionDiscount() {
        return isOpenQuestionDiscount;
    }

    public void setIsOpenQuestionDiscount(Boolean isOpenQuestionDiscount) {
        this.isOpenQuestionDiscount = isOpenQuestionDiscount;
    }

    public Boolean getIsSupportQuestion() {
        return isSupportQuestion;
    }

    public void setIsSupportQuestion(Boolean isSupportQuestion) {
        this.isSupportQuestion = isSupportQuestion;
    }

    public Integer getQuestionDiscountCount() {
        return questionDiscountCount;
    }

    public void setQuestionDiscountCount(Integer questionDiscountCount) {
        this.questionDiscountCount = questionDiscountCount;
    }

    public Integer getQuestionOriginalPrice() {
        return questionOriginalPrice;
    }

    public void setQuestionOriginalPrice(Integer questionOriginalPrice) {
        this.questionOriginalPrice = questionOriginalPrice;
    }

    public String getQuestionPayType() {
        return questionPayType;
    }

    public void setQuestionPayType(String questionPayType) {
        this.questionPayType = questionPayType;
    }

}
