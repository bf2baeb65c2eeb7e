package com.veltadex.mentor.tutor.model;

import com.google.gson.annotations.SerializedName;

/**
 * 创建话题group
 */


public class CreateGroup {

    /**
     * 地址
     */
    @SerializedName("address")
    private String address;

    /**
     * 约定时间
     */
    @SerializedName("appointed_time")
    private String appointedTime;

    /**
     * 报名截止日期
     */
    @SerializedName("deadline")
    private String deadline;

    /**
     * 最少人数
     */
    @SerializedName("least")
    private Integer least;

    /**
     * 最多人数
     */
    @SerializedName("most")
    private Integer most;

    /**
     * 违约金比例
     */
    @SerializedName("penalty_rate")
    private Float penaltyRate;

    /**
     * 话题id
     */
    @SerializedName("topic_id")
    private Integer topicId;

    /**
     * 地址
     *
     * @return The address
     */
    public String getAddress() {
        return address;
    }

    /**
     * 地址
     *
     * @param address 地址
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * 约定时间
     *
     * @return The appointedTime
     */
    public String getAppointedTime() {
        return appointedTime;
    }

    /**
     * 约定时间
     *
     * @param appointedTime 约定时间
     */
    public void setAppointedTime(String appointedTime) {
        this.appointedTime = appointedTime;
    }

    /**
     * 报名截止日期
     *
     * @return The deadline
     */
    public String getDeadline() {
        return deadline;
    }

    /**
     * 报名截止日期
     *
     * @param deadline 报名截止日期
     */
    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    /**
     * 最少人数
     *
     * @return The least
     */
    public Integer getLeast() {
        return least;
    }

    /**
     * 最少人数
     *
     * @param least 最少人数
     */
    public void setLeast(Integer least) {
        this.least = least;
    }

    /**
     * 最多人数
     *
     * @return The most
     */
    public Integer getMost() {
        return most;
    }

    /**
     * 最多人数
     *
     * @param most 最多人数
     */
    public void setMost(Integer most) {
        this.most = most;
    }

    /**
     * 违约金比例
     *
     * @return The penaltyRate
     */
    public Float getPenaltyRate() {
        return penaltyRate;
    }

    /**
     * 违约金比例
     *
     * @param penaltyRate 违约金比例
     */
    public void setPenaltyRate(Float penaltyRate) {
        this.penaltyRate = penaltyRate;
    }

    /**
     * 话题id
     *
     * @return The topicId
     */
    public Integer getTopicId() {
        return topicId;
    }

    /**
     * 话题id
     *
     * @param topicId 话题id
     */
    public void setTopicId(Integer topicId) {
        this.topicId = topicId;
    }

}
