package com.veltadex.mentor.tutor.model;

import com.google.gson.annotations.SerializedName;

/**
 * 一对一
 */

public class Meet {

    /*
    * 忙的时间
    * */
    @SerializedName("busy_time")
    private String busyTime;

    /*
    * 撤回操作人 user,tutor,admin
    * */
    @SerializedName("cancel_operator")
    private String cancelOperator;

    /*
    * 撤回原因
    * */
    @SerializedName("cancel_reason")
    private String cancelReason;

    /**
     * 创建时间
     */
    @SerializedName("date_created")
    private String dateCreated;

    /**
     * 更新时间
     */
    @SerializedName("date_updated")
    private String dateUpdated;

    /*
    * 时长
    * */
    @SerializedName("duration")
    private Integer duration;

    /*
    * 期望地点
    * */
    @SerializedName("expected_place")
    private String expectedPlace;

    /*
    * 空闲时间id
    * */
    @SerializedName("free_time_id")
    private Integer freeTimeId;

    /*
    * 当此meet 为group meet时，对应的groupId 
    * */
    @SerializedName("group_id")
    private String groupId;

    /*
    * meet 时间
    * */
    @SerializedName("meet_time")
    private String meetTime;

    /*
    * 订单号
    * */
    @SerializedName("order_id")
    private String orderId;

    /**
     * 原价
     */
    @SerializedName("original_price")
    private Integer originalPrice;

    /**
     * OwnerDescription
     */
    @SerializedName("owner_description")
    private String ownerDescription;

    /**
     * OwnerId
     */
    @SerializedName("owner_id")
    private Integer ownerId;

    /**
     * OwnerRemark
     */
    @SerializedName("owner_remark")
    private String ownerRemark;

    /**
     * Place
     */
    @SerializedName("place")
    private String place;

    /**
     * 支付价格
     */
    @SerializedName("price")
    private Integer price;

    /**
     * 问题
     */
    @SerializedName("question")
    private String question;

    /*
    * 状态
    * */
    @SerializedName("status")
    private String status;

    /*
    * 话题id
    * */
    @SerializedName("topic_id")
    private Integer topicId;

    /*
    * 话题类型  one by one | group
    * */
    @SerializedName("topic_type")
    private String topicType;

    /**
     * TutorId
     */
    @SerializedName("tutor_id")
    private Integer tutorId;

    /**
     * TutorRemark
     */
    @SerializedName("tutor_remark")
    private String tutorRemark;
    /**
     * 忙的时间
     *
     * @return The busyTime
     */
    public String getBusyTime() {
        return busyTime;
    }

    /**
     * 忙的时间
     *
     * @param busyTime 忙的时间
     */
    public void setBusyTime(String busyTime) {
        this.busyTime = busyTime;
    }

    /**
     * 撤回操作人 user,tutor,admin
     *
     * @return The cancelOperator
     */
    public String getCancelOperator() {
        return cancelOperator;
    }

    /**
     * 撤回操作人 user,tutor,admin
     *
     * @param cancelOperator 撤回操作人 user,tutor,admin
     */
    public void setCancelOperator(String cancelOperator) {
        this.cancelOperator = cancelOperator;
    }

    /**
     * 撤回原因
     *
     * @return The cancelReason
     */
    public String getCancelReason() {
        return cancelReason;
    }

    /**
     * 撤回原因
     *
     * @param cancelReason 撤回原因
     */
    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    /**
     * 创建时间
     *
     * @return The dateCreated
     */
    public String getDateCreated() {
        return dateCreated;
    }

    /**
     * 创建时间
     *
     * @param dateCreated 创建时间
     */
    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    /**
     * 更新时间
     *
     * @return The dateUpdated
     */
    public String getDateUpdated() {
        return dateUpdated;
    }

    /**
     * 更新时间
     *
     * @param dateUpdated 更新时间
     */
    public void setDateUpdated(String dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    /**
     * 时长
     *
     * @return The duration
     */
    public Integer getDuration() {
        return duration;
    }

    /**
     * 时长
     *
     * @param duration 时长
     */
    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    /**
     * 期望地点
     *
     * @return The expectedPlace
     */
    public String getExpectedPlace() {
        return expectedPlace;
    }

    /**
     * 期望地点
     *
     * @param expectedPlace 期望地点
     */
    public void setExpectedPlace(String expectedPlace) {
        this.expectedPlace = expectedPlace;
    }

    /**
     * 空闲时间id
     *
     * @return The freeTimeId
     */
    public Integer getFreeTimeId() {
        return freeTimeId;
    }

    /**
     * 空闲时间id
     *
     * @param freeTimeId 空闲时间id
     */
    public void setFreeTimeId(Integer freeTimeId) {
        this.freeTimeId = freeTimeId;
    }

    /**
     * 当此meet 为group meet时，对应的groupId
     *
     * @return The groupId
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * 当此meet 为group meet时，对应的groupId
     *
     * @param groupId 当此meet 为group meet时，对应的groupId
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * meet 时间
     *
     * @return The meetTime
     */
    public String getMeetTime() {
        return meetTime;
    }

    /**
     * meet 时间
     *
     * @param meetTime meet 时间
     */
    public void setMeetTime(String meetTime) {
        this.meetTime = meetTime;
    }

    /**
     * 订单号
     *
     * @return The orderId
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * 订单号
     *
     * @param orderId 订单号
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * 原价
     *
     * @return The originalPrice
     */
    public Integer getOriginalPrice() {
        return originalPrice;
    }

    /**
     * 原价
     *
     * @param originalPrice 原价
     */
    public void setOriginalPrice(Integer originalPrice) {
        this.originalPrice = originalPrice;
    }

    /**
     * OwnerDescription
     *
     * @return The ownerDescription
     */
    public String getOwnerDescription() {
        return ownerDescription;
    }

    /**
     * OwnerDescription
     *
     * @param ownerDescription OwnerDescription
     */
    public void setOwnerDescription(String ownerDescription) {
        this.ownerDescription = ownerDescription;
    }

    /**
     * OwnerId
     *
     * @return The ownerId
     */
    public Integer getOwnerId() {
        return ownerId;
    }

    /**
     * OwnerId
     *
     * @param ownerId OwnerId
     */
    public void setOwnerId(Integer ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * OwnerRemark
     *
     * @return The ownerRemark
     */
    public String getOwnerRemark() {
        return ownerRemark;
    }

    /**
     * OwnerRemark
     *
     * @param ownerRemark OwnerRemark
     */
    public void setOwnerRemark(String ownerRemark) {
        this.ownerRemark = ownerRemark;
    }

    /**
     * Place
     *
     * @return The place
     */
    public String getPlace() {
        return place;
    }

    /**
     * Place
     *
     * @param place Place
     */
    public void setPlace(String place) {
        this.place = place;
    }

    /**
     * 支付价格
     *
     * @return The price
     */
    public Integer getPrice() {
        return price;
    }

    /**
     * 支付价格
     *
     * @param price 支付价格
     */
    public void setPrice(Integer price) {
        this.price = price;
    }

    /**
     * 问题
     *
     * @return The question
     */
    public String getQuestion() {
        return question;
    }

    /**
     * 问题
     *
     * @param question 问题
     */
    public void setQuestion(String question) {
        this.question = question;
    }

    /**
     * 状态
     *
     * @return The status
     */
    public String getStatus() {
        return status;
    }

    /**
     * 状态
     *
     * @param status 状态
     */
    public void setStatus(String status) {
        this.status = status;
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

    /**
     * 话题类型  one by one | group
     *
     * @return The topicType
     */
    public String getTopicType() {
        return topicType;
    }

    /**
     * 话题类型  one by one | group
     *
     * @param topicType 话题类型  one by one | group
     */
    public void setTopicType(String topicType) {
        this.topicType = topicType;
    }

    /**
     * TutorId
     *
     * @return The tutorId
     */
    public Integer getTutorId() {
        return tutorId;
    }

    /**
     * TutorId
     *
     * @param tutorId TutorId
     */
    public void setTutorId(Integer tutorId) {
        this.tutorId = tutorId;
    }

    /**
     * TutorRemark
     *
     * @return The tutorRemark
     */
    public String getTutorRemark() {
        return tutorRemark;
    }

    /**
     * TutorRemark
     *
     * @param tutorRemark TutorRemark
     */
    public void setTutorRemark(String tutorRemark) {
        this.tutorRemark = tutorRemark;
    }

}
