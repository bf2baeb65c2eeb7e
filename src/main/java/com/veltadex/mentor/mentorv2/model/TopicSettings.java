/*
 * Gson model of one topic's settings for two consultation channels, offline and voice, each with
 * the same six keys: a support flag, a discount-open flag, a discount count, a duration choice
 * string, an original price and a pay type string. The two channels are stored side by side with
 * no shared logic, so a change to one channel's keys must be mirrored on the other by hand. All
 * fields are boxed types or strings and may be null when a key is absent, and the accessors
 * neither validate nor convert.
 */
package com.veltadex.mentor.mentorv2.model;

import com.google.gson.annotations.SerializedName;

public class TopicSettings {

    /**
     * The discount flags and the discount counts are separate fields, and this class does not link
     * a count to its flag, so a count can be set while its flag is false or null.
     */
    @SerializedName("is_open_offline_discount")
    private Boolean isOpenOfflineDiscount;
    @SerializedName("is_open_voice_discount")
    private Boolean isOpenVoiceDiscount;
    /**
     * The support flags are Boolean, so a check such as if (getIsSupportOffline()) throws
     * NullPointerException when the key was absent.
     */
    @SerializedName("is_support_offline")
    private Boolean isSupportOffline;
    @SerializedName("is_support_voice")
    private Boolean isSupportVoice;
    @SerializedName("offline_discount_count")
    private Integer offlineDiscountCount;
    /**
     * Duration choice and pay type are plain strings, not enums, so unknown values from the JSON
     * are kept as they are rather than failing to parse.
     */
    @SerializedName("offline_duration_choice")
    private String offlineDurationChoice;
    /**
     * Original prices are Integers with no range check, and they are not compared here with the
     * maximum prices in TopicPricing.
     */
    @SerializedName("offline_original_price")
    private Integer offlineOriginalPrice;
    @SerializedName("offline_pay_type")
    private String offlinePayType;
    @SerializedName("voice_discount_count")
    private Integer voiceDiscountCount;
    @SerializedName("voice_duration_choice")
    private String voiceDurationChoice;
    @SerializedName("voice_original_price")
    private Integer voiceOriginalPrice;
    @SerializedName("voice_pay_type")
    private String voicePayType;

    public Boolean getIsOpenOfflineDiscount() {
        return isOpenOfflineDiscount;
    }

    public void setIsOpenOfflineDiscount(Boolean isOpenOfflineDiscount) {
        this.isOpenOfflineDiscount = isOpenOfflineDiscount;
    }

    public Boolean getIsOpenVoiceDiscount() {
        return isOpenVoiceDiscount;
    }

    public void setIsOpenVoiceDiscount(Boolean isOpenVoiceDiscount) {
        this.isOpenVoiceDiscount = isOpenVoiceDiscount;
    }

    public Boolean getIsSupportOffline() {
        return isSupportOffline;
    }

    public void setIsSupportOffline(Boolean isSupportOffline) {
        this.isSupportOffline = isSupportOffline;
    }

    public Boolean getIsSupportVoice() {
        return isSupportVoice;
    }

    public void setIsSupportVoice(Boolean isSupportVoice) {
        this.isSupportVoice = isSupportVoice;
    }

    public Integer getOfflineDiscountCount() {
        return offlineDiscountCount;
    }

    public void setOfflineDiscountCount(Integer offlineDiscountCount) {
        this.offlineDiscountCount = offlineDiscountCount;
    }

    public String getOfflineDurationChoice() {
        return offlineDurationChoice;
    }

    public void setOfflineDurationChoice(String offlineDurationChoice) {
        this.offlineDurationChoice = offlineDurationChoice;
    }

    public Integer getOfflineOriginalPrice() {
        return offlineOriginalPrice;
    }

    public void setOfflineOriginalPrice(Integer offlineOriginalPrice) {
        this.offlineOriginalPrice = offlineOriginalPrice;
    }

    public String getOfflinePayType() {
        return offlinePayType;
    }

    public void setOfflinePayType(String offlinePayType) {
        this.offlinePayType = offlinePayType;
    }

    public Integer getVoiceDiscountCount() {
        return voiceDiscountCount;
    }

    public void setVoiceDiscountCount(Integer voiceDiscountCount) {
        this.voiceDiscountCount = voiceDiscountCount;
    }

    public String getVoiceDurationChoice() {
        return voiceDurationChoice;
    }

    public void setVoiceDurationChoice(String voiceDurationChoice) {
        this.voiceDurationChoice = voiceDurationChoice;
    }

    public Integer getVoiceOriginalPrice() {
        return voiceOriginalPrice;
    }

    public void setVoiceOriginalPrice(Integer voiceOriginalPrice) {
        this.voiceOriginalPrice = voiceOriginalPrice;
    }

    public String getVoicePayType() {
        return voicePayType;
    }

    public void setVoicePayType(String voicePayType) {
        this.voicePayType = voicePayType;
    }
}
