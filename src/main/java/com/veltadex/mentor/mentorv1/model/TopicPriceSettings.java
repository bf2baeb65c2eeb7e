/*
 * Maps a topic's pricing from JSON as two parallel groups of fields, one for voice meets and one
 * for offline meets, plus one company price. Each group has a support flag, a pay type string, a
 * price, an original price, a discount switch, a discount count, a count left and a duration
 * choice string. The class does no arithmetic and checks no relation among these values; callers
 * read them through the getters. All fields are boxed or String, so every value can be null when
 * its key is absent.
 */
package com.veltadex.mentor.mentorv1.model;

import com.google.gson.annotations.SerializedName;

/**
 * 话题的价格设置
 */
public class TopicPriceSettings {

    /**
     * As a boxed Boolean, a null value unboxed in an if test throws NullPointerException, so use
     * Boolean.TRUE.equals when the key may be missing.
     */
    @SerializedName("is_support_voice")
    private Boolean isSupportVoice;
    @SerializedName("voice_pay_type")
    private String voicePayType;
    /**
     * Plain Integer with no unit attached here; voicePrice and voiceOriginalPrice come from
     * separate keys, and nothing in the class requires one to be below the other.
     */
    @SerializedName("voice_price")
    private Integer voicePrice;
    @SerializedName("voice_original_price")
    private Integer voiceOriginalPrice;
    @SerializedName("is_open_voice_discount")
    private Boolean isOpenVoiceDiscount;
    @SerializedName("voice_discount_count")
    private Integer voiceDiscountCount;
    /**
     * Read from its own key, not computed from voiceDiscountCount here, and the class never
     * updates it.
     */
    @SerializedName("left_voice_discount_count")
    private Integer leftVoiceDiscountCount;
    @SerializedName("is_support_offline")
    private Boolean isSupportOffline;
    /**
     * Pay type is a free string, and this class enforces no set of allowed values.
     */
    @SerializedName("offline_pay_type")
    private String offlinePayType;
    @SerializedName("offline_price")
    private Integer offlinePrice;
    @SerializedName("offline_original_price")
    private Integer offlineOriginalPrice;
    @SerializedName("is_open_offline_discount")
    private Boolean isOpenOfflineDiscount;
    @SerializedName("offline_discount_count")
    private Integer offlineDiscountCount;
    /**
     * Like its voice counterpart, it is set only from JSON or the setter and never recomputed.
     */
    @SerializedName("left_offline_discount_count")
    private Integer leftOfflineDiscountCount;
    /**
     * A single value with no voice or offline variant, unlike the other prices.
     */
    @SerializedName("company_price")
    private Integer companyPrice;

    public Boolean getIsSupportVoice() {
        return isSupportVoice;
    }

    public void setIsSupportVoice(Boolean isSupportVoice) {
        this.isSupportVoice = isSupportVoice;
    }

    public String getVoicePayType() {
        return voicePayType;
    }

    public void setVoicePayType(String voicePayType) {
        this.voicePayType = voicePayType;
    }

    public Integer getVoicePrice() {
        return voicePrice;
    }

    public void setVoicePrice(Integer voicePrice) {
        this.voicePrice = voicePrice;
    }

    public Integer getVoiceOriginalPrice() {
        return voiceOriginalPrice;
    }

    public void setVoiceOriginalPrice(Integer voiceOriginalPrice) {
        this.voiceOriginalPrice = voiceOriginalPrice;
    }

    public Boolean getIsOpenVoiceDiscount() {
        return isOpenVoiceDiscount;
    }

    public void setIsOpenVoiceDiscount(Boolean isOpenVoiceDiscount) {
        this.isOpenVoiceDiscount = isOpenVoiceDiscount;
    }

    public Integer getVoiceDiscountCount() {
        return voiceDiscountCount;
    }

    public void setVoiceDiscountCount(Integer voiceDiscountCount) {
        this.voiceDiscountCount = voiceDiscountCount;
    }

    public Integer getLeftVoiceDiscountCount() {
        return leftVoiceDiscountCount;
    }

    public void setLeftVoiceDiscountCount(Integer leftVoiceDiscountCount) {
        this.leftVoiceDiscountCount = leftVoiceDiscountCount;
    }

    public Boolean getIsSupportOffline() {
        return isSupportOffline;
    }

    public void setIsSupportOffline(Boolean isSupportOffline) {
        this.isSupportOffline = isSupportOffline;
    }

    public String getOfflinePayType() {
        return offlinePayType;
    }

    public void setOfflinePayType(String offlinePayType) {
        this.offlinePayType = offlinePayType;
    }

    public Integer getOfflinePrice() {
        return offlinePrice;
    }

    public void setOfflinePrice(Integer offlinePrice) {
        this.offlinePrice = offlinePrice;
    }

    public Integer getOfflineOriginalPrice() {
        return offlineOriginalPrice;
    }

    public void setOfflineOriginalPrice(Integer offlineOriginalPrice) {
        this.offlineOriginalPrice = offlineOriginalPrice;
    }

    public Boolean getIsOpenOfflineDiscount() {
        return isOpenOfflineDiscount;
    }

    public void setIsOpenOfflineDiscount(Boolean isOpenOfflineDiscount) {
        this.isOpenOfflineDiscount = isOpenOfflineDiscount;
    }

    public Integer getOfflineDiscountCount() {
        return offlineDiscountCount;
    }

    public void setOfflineDiscountCount(Integer offlineDiscountCount) {
        this.offlineDiscountCount = offlineDiscountCount;
    }

    public Integer getLeftOfflineDiscountCount() {
        return leftOfflineDiscountCount;
    }

    public void setLeftOfflineDiscountCount(Integer leftOfflineDiscountCount) {
        this.leftOfflineDiscountCount = leftOfflineDiscountCount;
    }

    public Integer getCompanyPrice() {
        return companyPrice;
    }

    public void setCompanyPrice(Integer companyPrice) {
        this.companyPrice = companyPrice;
    }

    /**
     * Declared after the accessors and exposed by getters only, so these two are filled only by
     * Gson's field reflection and stay null on objects built with the constructor and setters.
     */
    @SerializedName("voice_duration_choice")
    private String voiceDurationChoice;
    @SerializedName("offline_duration_choice")
    private String offlineDurationChoice;

    public String getVoiceDurationChoice() {
        return voiceDurationChoice;
    }

    public String getOfflineDurationChoice() {
        return offlineDurationChoice;
    }
}
