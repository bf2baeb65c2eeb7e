package com.veltadex.mentor.tutor.model;

import com.google.gson.annotations.SerializedName;

/**
 * 申请时，话题信息
 */

public class ApplyTopic {

    /*
    * 话题 提交日期
    * */
    @SerializedName("date_committed")
    private String dateCommitted;

    /*
    * 话题 创建日期
    * */
    @SerializedName("date_created")
    private String dateCreated;

    /*
    * 话题 更新日期
    * */
    @SerializedName("date_updated")
    private String dateUpdated;

    /*
    * 用户成果
    * */
    @SerializedName("topic_achievement")
    private String topicAchievement;

    /*
    * 话题 可约时长
    * */
    @SerializedName("topic_duration")
    private Integer topicDuration;

    /*
    * 话题价格
    * */
    @SerializedName("topic_icebreaker_price")
    private Integer topicIcebreakerPrice;

    /*
    * 话题介绍
    * */
    @SerializedName("topic_introduction")
    private String topicIntroduction;

    /*
    * 话题悬赏
    * */
    @SerializedName("topic_reward")
    private Integer topicReward;

    /*
    * 话题摘要
    * */
    @SerializedName("topic_summary")
    private String topicSummary;

    /*
    * 话题 标题
    * */
    @SerializedName("topic_title")
    private String topicTitle;

    /*
    * 用户Id
    * */
    @SerializedName("user_id")
    private Integer userId;

    /**
     * 话题 提交日期
     *
     * @return The dateCommitted
     */
    public String getDateCommitted() {
        return dateCommitted;
    }

    /**
     * 话题 提交日期
     *
     * @param dateCommitted 话题 提交日期
     */
    public void setDateCommitted(String dateCommitted) {
        this.dateCommitted = dateCommitted;
    }

    /**
     * 话题 创建日期
     *
     * @return The dateCreated
     */
    public String getDateCreated() {
        return dateCreated;
    }

    /**
     * 话题 创建日期
     *
     * @param dateCreated 话题 创建日期
     */
    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    /**
     * 话题 更新日期
     *
     * @return The dateUpdated
     */
    public String getDateUpdated() {
        return dateUpdated;
    }

    /**
     * 话题 更新日期
     *
     * @param dateUpdated 话题 更新日期
     */
    public void setDateUpdated(String dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    /**
     * 用户成果
     *
     * @return The topicAchievement
     */
    public String getTopicAchievement() {
        return topicAchievement;
    }

    /**
     * 用户成果
     *
     * @param topicAchievement 用户成果
     */
    public void setTopicAchievement(String topicAchievement) {
        this.topicAchievement = topicAchievement;
    }

    /**
     * 话题 可约时长
     *
     * @return The topicDuration
     */
    public Integer getTopicDuration() {
        return topicDuration;
    }

    /**
     * 话题 可约时长
     *
     * @param topicDuration 话题 可约时长
     */
    public void setTopicDuration(Integer topicDuration) {
        this.topicDuration = topicDuration;
    }

    /**
     * 话题价格
     *
     * @return The topicIcebreakerPrice
     */
    public Integer getTopicIcebreakerPrice() {
        return topicIcebreakerPrice;
    }

    /**
     * 话题价格
     *
     * @param topicIcebreakerPrice 话题价格
     */
    public void setTopicIcebreakerPrice(Integer topicIcebreakerPrice) {
        this.topicIcebreakerPrice = topicIcebreakerPrice;
    }

    /**
     * 话题介绍
     *
     * @return The topicIntroduction
     */
    public String getTopicIntroduction() {
        return topicIntroduction;
    }

    /**
     * 话题介绍
     *
     * @param topicIntroduction 话题介绍
     */
    public void setTopicIntroduction(String topicIntroduction) {
        this.topicIntroduction = topicIntroduction;
    }

    /**
     * 话题悬赏
     *
     * @return The topicReward
     */
    public Integer getTopicReward() {
        return topicReward;
    }

    /**
     * 话题悬赏
     *
     * @param topicReward 话题悬赏
     */
    public void setTopicReward(Integer topicReward) {
        this.topicReward = topicReward;
    }

    /**
     * 话题摘要
     *
     * @return The topicSummary
     */
    public String getTopicSummary() {
        return topicSummary;
    }

    /**
     * 话题摘要
     *
     * @param topicSummary 话题摘要
     */
    public void setTopicSummary(String topicSummary) {
        this.topicSummary = topicSummary;
    }

    /**
     * 话题 标题
     *
     * @return The topicTitle
     */
    public String getTopicTitle() {
        return topicTitle;
    }

    /**
     * 话题 标题
     *
     * @param topicTitle 话题 标题
     */
    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    /**
     * 用户Id
     *
     * @return The userId
     */
    public Integer getUserId() {
        return userId;
    }

    /**
     * 用户Id
     *
     * @param userId 用户Id
     */
    public void setUserId(Integer userId) {
        this.userId = userId;
    }

}
