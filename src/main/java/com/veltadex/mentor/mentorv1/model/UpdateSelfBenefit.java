/*
 * Gson-mapped holder for a mentor's self-updated benefit data: a name, an `_avatar` string, and
 * three channels (offline, question, voice), each carried as an original price and a price, plus a
 * nested MentorSettings. Every field is a boxed type or an object, so a key missing from the JSON
 * leaves the field null instead of 0 or false, and callers must null-check before unboxing. The
 * accessors only read or assign the field, with no checks or conversion.
 */
package com.veltadex.mentor.mentorv1.model;

import com.google.gson.annotations.SerializedName;

/**
 * mentor 权益 相关信息
 */
public class UpdateSelfBenefit {

    /**
     * The JSON key and the Java field both keep the leading underscore, which is why the accessors
     * are get_avatar and set_avatar rather than the usual bean names.
     */
    @SerializedName("_avatar")
    private String _avatar;
    @SerializedName("name")
    private String name;
    /**
     * Each channel stores its original price and its price as two separate Integers, and nothing
     * in this class enforces any relation between them.
     */
    @SerializedName("offline_original_price")
    private Integer offlineOriginalPrice;
    @SerializedName("offline_price")
    private Integer offlinePrice;
    @SerializedName("question_original_price")
    private Integer questionOriginalPrice;
    @SerializedName("question_price")
    private Integer questionPrice;
    /**
     * The unqualified name resolves to the MentorSettings class in this same mentorv1 model
     * package, not to the mentorv2 class of that name.
     */
    @SerializedName("settings")
    private MentorSettings settings;
    @SerializedName("voice_original_price")
    private Integer voiceOriginalPrice;
    @SerializedName("voice_price")
    private Integer voicePrice;

    public String get_avatar() {
        return _avatar;
    }

    public void set_avatar(String _avatar) {
        this._avatar = _avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getOfflineOriginalPrice() {
        return offlineOriginalPrice;
    }

    public void setOfflineOriginalPrice(Integer offlineOriginalPrice) {
        this.offlineOriginalPrice = offlineOriginalPrice;
    }

    public Integer getOfflinePrice() {
        return offlinePrice;
    }

    public void setOfflinePrice(Integer offlinePrice) {
        this.offlinePrice = offlinePrice;
    }

    public Integer getQuestionOriginalPrice() {
        return questionOriginalPrice;
    }

    public void setQuestionOriginalPrice(Integer questionOriginalPrice) {
        this.questionOriginalPrice = questionOriginalPrice;
    }

    public Integer getQuestionPrice() {
        return questionPrice;
    }

    public void setQuestionPrice(Integer questionPrice) {
        this.questionPrice = questionPrice;
    }

    public MentorSettings getSettings() {
        return settings;
    }

    public void setSettings(MentorSettings settings) {
        this.settings = settings;
    }

    public Integer getVoiceOriginalPrice() {
        return voiceOriginalPrice;
    }

    public void setVoiceOriginalPrice(Integer voiceOriginalPrice) {
        this.voiceOriginalPrice = voiceOriginalPrice;
    }

    public Integer getVoicePrice() {
        return voicePrice;
    }

    public void setVoicePrice(Integer voicePrice) {
        this.voicePrice = voicePrice;
    }


}
