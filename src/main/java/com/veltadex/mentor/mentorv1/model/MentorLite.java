/*
 * Holds a short mentor record that Gson fills from JSON, and is the element type of the mentor
 * lists returned by the tag endpoints in TAGApi. Besides plain text and counts, it nests a
 * MeetPrice object, a list of TagChild entries (the same type TAGApi returns for child tags) and a
 * list of TopicLite entries. Every field is a reference type, so keys absent from a response leave
 * nulls that callers must handle. Getters and setters pass values straight through without copying
 * or checks.
 */
package com.veltadex.mentor.mentorv1.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @description 导师简要信息
 */
public class MentorLite {


    //导师头像
    @SerializedName("avatar")
    private String avatar;
    //城市
    @SerializedName("city")
    private String city;
    //是否可创建邀约
    @SerializedName("is_enable_meet")
    private Boolean isEnableMeet;
    //是否开启公司话题
    @SerializedName("is_open_company_topic")
    private Boolean isOpenCompanyTopic;
    //是否开启订阅
    @SerializedName("is_open_subscript")
    private Boolean isOpenSubscript;
    //是否关注此导师
    @SerializedName("is_stared")
    private Boolean isStared;
    //是否支持线下见面
    @SerializedName("is_support_offline")
    private Boolean isSupportOffline;
    /**
     * The is_support_* flags, like the flags above, are Boolean objects; unboxing a null one in a
     * condition throws NullPointerException, so compare with Boolean.TRUE when a key may be
     * missing.
     */
    @SerializedName("is_support_question")
    private Boolean isSupportQuestion;
    @SerializedName("is_support_voice")
    private Boolean isSupportVoice;
    /**
     * location and city are separate string fields filled from their own keys; nothing here
     * derives one from the other.
     */
    @SerializedName("location")
    private String location;
    /**
     * Nested object parsed by Gson as a MeetPrice; when meet_price is absent or null this field is
     * null, so getMeetPrice().getPrice() needs a null check first.
     */
    @SerializedName("meet_price")
    private MeetPrice meetPrice;
    @SerializedName("meets_count")
    private Integer meetsCount;
    @SerializedName("mentor_prestige")
    private Integer mentorPrestige;
    @SerializedName("name")
    private String name;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("occupation")
    private String occupation;
    /**
     * orderScore is text while rankScore is an Integer, so sorting by orderScore needs parsing
     * first: compared as strings, "10" sorts before "9".
     */
    @SerializedName("order_score")
    private String orderScore;
    /**
     * Counts are Integer; a missing count is null, not zero, so add counts together only after
     * defaulting the nulls.
     */
    @SerializedName("orders_count")
    private Integer ordersCount;
    @SerializedName("rank_score")
    private Integer rankScore;
    @SerializedName("subscript_content")
    private String subscriptContent;
    /**
     * Each entry is a TagChild, so tags here can be handled with the same code as the result of
     * TAGApi.getTagsChildren.
     */
    @SerializedName("tags")
    private List<TagChild> tags;
    /**
     * tier, title and type are stored as given; this class defines no allowed values for them.
     */
    @SerializedName("tier")
    private String tier;
    @SerializedName("title")
    private String title;
    //话题列表
    @SerializedName("topics")
    private List<TopicLite> topics;
    //类型
    @SerializedName("type")
    private String type;
    /**
     * MentorLite does not override equals, so two records with the same uid are different objects
     * to collections; compare them by getUid() instead.
     */
    @SerializedName("uid")
    private String uid;


    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }


    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }


    public Boolean getIsEnableMeet() {
        return isEnableMeet;
    }

    public void setIsEnableMeet(Boolean isEnableMeet) {
        this.isEnableMeet = isEnableMeet;
    }


    public Boolean getIsOpenCompanyTopic() {
        return isOpenCompanyTopic;
    }

    public void setIsOpenCompanyTopic(Boolean isOpenCompanyTopic) {
        this.isOpenCompanyTopic = isOpenCompanyTopic;
    }


    public Boolean getIsOpenSubscript() {
        return isOpenSubscript;
    }

    public void setIsOpenSubscript(Boolean isOpenSubscript) {
        this.isOpenSubscript = isOpenSubscript;
    }


    public Boolean getIsStared() {
        return isStared;
    }

    public void setIsStared(Boolean isStared) {
        this.isStared = isStared;
    }


    public Boolean getIsSupportOffline() {
        return isSupportOffline;
    }

    public void setIsSupportOffline(Boolean isSupportOffline) {
        this.isSupportOffline = isSupportOffline;
    }


    public Boolean getIsSupportQuestion() {
        return isSupportQuestion;
    }

    public void setIsSupportQuestion(Boolean isSupportQuestion) {
        this.isSupportQuestion = isSupportQuestion;
    }


    public Boolean getIsSupportVoice() {
        return isSupportVoice;
    }

    public void setIsSupportVoice(Boolean isSupportVoice) {
        this.isSupportVoice = isSupportVoice;
    }


    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }


    public MeetPrice getMeetPrice() {
        return meetPrice;
    }

    public void setMeetPrice(MeetPrice meetPrice) {
        this.meetPrice = meetPrice;
    }


    public Integer getMeetsCount() {
        return meetsCount;
    }

    public void setMeetsCount(Integer meetsCount) {
        this.meetsCount = meetsCount;
    }


    public Integer getMentorPrestige() {
        return mentorPrestige;
    }

    public void setMentorPrestige(Integer mentorPrestige) {
        this.mentorPrestige = mentorPrestige;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }


    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }


    public String getOrderScore() {
        return orderScore;
    }

    public void setOrderScore(String orderScore) {
        this.orderScore = orderScore;
    }


    public Integer getOrdersCount() {
        return ordersCount;
    }

    public void setOrdersCount(Integer ordersCount) {
        this.ordersCount = ordersCount;
    }


    public Integer getRankScore() {
        return rankScore;
    }

    public void setRankScore(Integer rankScore) {
        this.rankScore = rankScore;
    }


    public String getSubscriptContent() {
        return subscriptContent;
    }

    public void setSubscriptContent(String subscriptContent) {
        this.subscriptContent = subscriptContent;
    }


    /**
     * Returns the stored list itself, so sorting or filtering it in place also changes this
     * mentor's tags.
     */
    public List<TagChild> getTags() {
        return tags;
    }

    public void setTags(List<TagChild> tags) {
        this.tags = tags;
    }


    public String getTier() {
        return tier;
    }

    public void setTier(String tier) {
        this.tier = tier;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * Returns the list by reference, like getTags; it is null, not an empty list, when topics was
     * absent.
     */
    public List<TopicLite> getTopics() {
        return topics;
    }

    public void setTopics(List<TopicLite> topics) {
        this.topics = topics;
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
