package com.veltadex.mentor.tutor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 话题详情
 */

public class GroupDetail {

    /*
    * 地址
    * */
    @SerializedName("address")
    private String address;

    /*
    * 约定时间
    * */
    @SerializedName("appointed_time")
    private String appointedTime;

    /*
    * date_created
    * */
    @SerializedName("date_created")
    private String dateCreated;

    /*
    * date_updated
    * */
    @SerializedName("date_updated")
    private String dateUpdated;

    /*
    * 截止日期
    * */
    @SerializedName("deadline")
    private String deadline;

    /*
    * id
    * */
    @SerializedName("id")
    private String id;

    /*
    * 是否可发送消息
    * */
    @SerializedName("is_chat_allowed")
    private Boolean isChatAllowed;

    /*
    * 最少人数
    * */
    @SerializedName("least")
    private Integer least;

    /*
    * 最多人数
    * */
    @SerializedName("most")
    private Integer most;


    /*
    * 报名话题列表
    * */
    @SerializedName("participant_meets")
    private List<GroupMeet> participantMeets;

    /*
    * 报名人数
    * */
    @SerializedName("participants_count")
    private Integer participantsCount;

    /*
    * 违约金比例
    * */
    @SerializedName("penalty_rate")
    private Float penaltyRate;

    /*
    * 话题价格
    * */
    @SerializedName("price")
    private Integer price;

    /*
    * 提示状态
    * */
    @SerializedName("prompt_status")
    private String promptStatus;

    /*
    * 状态
    * */
    @SerializedName("status")
    private String status;

    /*
    * group 对应的话题
    * */
    @SerializedName("topic")
    private GroupTopicWithCurrentGroup topic;

    /*
    * 话题id
    * */
    @SerializedName("topic_id")
    private Integer topicId;


    /*
    * 导师id
    * */
    @SerializedName("tutor_id")
    private Integer tutorId;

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
     * date_created
     *
     * @return The dateCreated
     */
    public String getDateCreated() {
        return dateCreated;
    }

    /**
     * date_created
     *
     * @param dateCreated date_created
     */
    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    /**
     * date_updated
     *
     * @return The dateUpdated
     */
    public String getDateUpdated() {
        return dateUpdated;
    }

    /**
     * date_updated
     *
     * @param dateUpdated date_updated
     */
    public void setDateUpdated(String dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    /**
     * 截止日期
     *
     * @return The deadline
     */
    public String getDeadline() {
        return deadline;
    }

    /**
     * 截止日期
     *
     * @param deadline 截止日期
     */
    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    /**
     * id
     *
     * @return The id
     */
    public String getId() {
        return id;
    }

    /**
     * id
     *
     * @param id id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 是否可发送消息
     *
     * @return The isChatAllowed
     */
    public Boolean getIsChatAllowed() {
        return isChatAllowed;
    }

    /**
     * 是否可发送消息
     *
     * @param isChatAllowed 是否可发送消息
     */
    public void setIsChatAllowed(Boolean isChatAllowed) {
        this.isChatAllowed = isChatAllowed;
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
     * 报名话题列表
     *
     * @return The participantMeets
     */
    public List<GroupMeet> getParticipantMeets() {
        return participantMeets;
    }

    /**
     * 报名话题列表
     *
     * @param participantMeets 报名话题列表
     */
    public void setParticipantMeets(List<GroupMeet> participantMeets) {
        this.participantMeets = participantMeets;
    }

    /**
     * 报名人数
     *
     * @return The participantsCount
     */
    public Integer getParticipantsCount() {
        return participantsCount;
    }

    /**
     * 报名人数
     *
     * @param participantsCount 报名人数
     */
    public void setParticipantsCount(Integer participantsCount) {
        this.participantsCount = participantsCount;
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
     * 话题价格
     *
     * @return The price
     */
    public Integer getPrice() {
        return price;
    }

    /**
     * 话题价格
     *
     * @param price 话题价格
     */
    public void setPrice(Integer price) {
        this.price = price;
    }

    /**
     * 提示状态
     *
     * @return The promptStatus
     */
    public String getPromptStatus() {
        return promptStatus;
    }

    /**
     * 提示状态
     *
     * @param promptStatus 提示状态
     */
    public void setPromptStatus(String promptStatus) {
        this.promptStatus = promptStatus;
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
     * group 对应的话题
     *
     * @return The topic
     */
    public GroupTopicWithCurrentGroup getTopic() {
        return topic;
    }

    /**
     * group 对应的话题
     *
     * @param topic group 对应的话题
     */
    public void setTopic(GroupTopicWithCurrentGroup topic) {
        this.topic = topic;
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
     * 导师id
     *
     * @return The tutorId
     */
    public Integer getTutorId() {
        return tutorId;
    }

    /**
     * tutorId
     *
     * @param tutorId tutorId
     */
    public void setTutorId(Integer tutorId) {
        this.tutorId = tutorId;
    }

}
