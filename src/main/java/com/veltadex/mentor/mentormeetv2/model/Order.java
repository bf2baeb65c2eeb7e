/*
 * Maps one list item with eleven scalar keys and four nested objects: topic, initial_message,
 * questioner and responder. The nested types resolve within this package, so questioner and
 * responder use the mentormeetv2 versions, and topic uses the static nested Topic declared below.
 * Gson walks the tree recursively and leaves any missing key or object null. OrderAsMentor and
 * OrderAsStudent add no fields, so they read the same JSON.
 */
package com.veltadex.mentor.mentormeetv2.model;

import com.google.gson.annotations.SerializedName;

/**
 * 订单（我的约见列表项）
 */
public class Order {

    /**
     * id is a string here, although the nested Topic id is an integer.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("source")
    private String source;
    /**
     * target_id is also a string; order_type, meet_type, status and review_status are plain
     * strings with no allowed values checked here.
     */
    @SerializedName("target_id")
    private String targetId;
    @SerializedName("order_type")
    private String orderType;
    @SerializedName("meet_type")
    private String meetType;
    @SerializedName("status")
    private String status;
    @SerializedName("review_status")
    private String reviewStatus;
    /**
     * Both flags are boxed, so null means the key was absent; unbox them only after a null check.
     */
    @SerializedName("is_appointment")
    private Boolean isAppointment;
    @SerializedName("is_notification_exists")
    private Boolean isNotificationExists;
    /**
     * date stays a string, so no time zone or format is applied when it is read.
     */
    @SerializedName("date")
    private String date;
    /**
     * price is an Integer, so Gson rejects fractional or out-of-int-range numbers for it.
     */
    @SerializedName("price")
    private Integer price;
    /**
     * Resolves to the nested Order.Topic, because a member class takes precedence over any other
     * Topic for this simple name.
     */
    @SerializedName("topic")
    private Topic topic;
    @SerializedName("initial_message")
    private InitialMessage initialMessage;
    @SerializedName("questioner")
    private Questioner questioner;
    @SerializedName("responder")
    private Responder responder;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getMeetType() {
        return meetType;
    }

    public void setMeetType(String meetType) {
        this.meetType = meetType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReviewStatus() {
        return reviewStatus;
    }

    public void setReviewStatus(String reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public Boolean getIsAppointment() {
        return isAppointment;
    }

    public void setIsAppointment(Boolean isAppointment) {
        this.isAppointment = isAppointment;
    }

    public Boolean getIsNotificationExists() {
        return isNotificationExists;
    }

    public void setIsNotificationExists(Boolean isNotificationExists) {
        this.isNotificationExists = isNotificationExists;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public InitialMessage getInitialMessage() {
        return initialMessage;
    }

    public void setInitialMessage(InitialMessage initialMessage) {
        this.initialMessage = initialMessage;
    }

    public Questioner getQuestioner() {
        return questioner;
    }

    public void setQuestioner(Questioner questioner) {
        this.questioner = questioner;
    }

    public Responder getResponder() {
        return responder;
    }

    public void setResponder(Responder responder) {
        this.responder = responder;
    }

    /**
     * Static, so Gson can create it without an enclosing Order instance; it maps the same id and
     * title keys as the mentormeetv1 Topic.
     */
    public static class Topic {

        @SerializedName("id")
        private Integer id;
        @SerializedName("title")
        private String title;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
