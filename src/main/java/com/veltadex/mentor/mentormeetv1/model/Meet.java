/*
 * Maps the full JSON of one meet to a Gson bean. It holds state strings, price and gift amounts,
 * boxed flags, and nested Comment, MeetCard, Questioner, Responder and Topic objects. Gson fills
 * the fields directly by reflection using the @SerializedName keys, so accessor names play no part
 * in the JSON mapping. No accessor validates or derives anything. Every field is null until set or
 * when its key is missing, and the Boolean flags must be null-checked before unboxing.
 */
package com.veltadex.mentor.mentormeetv1.model;

import com.google.gson.annotations.SerializedName;

/**
 * 对问答 Meet 数据的映射
 */
public class Meet {

    /**
     * Boxed Integer; a missing asked_num yields null rather than 0.
     */
    @SerializedName("asked_num")
    private Integer askedNum;
    @SerializedName("client")
    private String client;
    /**
     * Comment carries its own topic and gift_amount. They are decoded separately from this meet's
     * fields, and nothing here keeps them equal.
     */
    @SerializedName("comment")
    private Comment comment;
    /**
     * Kept as the raw string from the JSON, like should_pay_in; nothing here parses it into a time
     * or a duration.
     */
    @SerializedName("expiry_in")
    private String expiryIn;
    @SerializedName("gift_amount")
    private Integer giftAmount;
    /**
     * Set independently of meetCard; this class does not tie the flag to meetCard being non-null.
     */
    @SerializedName("has_card")
    private Boolean hasCard;
    /**
     * id is a String in Meet, whereas Comment and CommentDetail use Integer ids.
     */
    @SerializedName("id")
    private String id;
    /**
     * Each Boolean flag below is tri-state: true, false, or null when the key is absent. For
     * example, if (getIsAppointment()) throws NullPointerException on null.
     */
    @SerializedName("is_appointment")
    private Boolean isAppointment;
    @SerializedName("is_can_remind")
    private Boolean isCanRemind;
    @SerializedName("is_mentor")
    private Boolean isMentor;
    @SerializedName("is_mentor_responded")
    private Boolean isMentorResponded;
    @SerializedName("is_notification_exists")
    private Boolean isNotificationExists;
    @SerializedName("is_recalled")
    private Boolean isRecalled;
    /**
     * Unlike the other flags, its accessors are named getSubscribeWeixinMp and
     * setSubscribeWeixinMp, without Is. The JSON key still comes from this annotation, so the
     * naming difference does not change serialisation.
     */
    @SerializedName("is_subscribe_weixin_mp")
    private Boolean isSubscribeWeixinMp;
    @SerializedName("latest_role_apply_refund")
    private String latestRoleApplyRefund;
    @SerializedName("meet_card")
    private MeetCard meetCard;
    /**
     * meet_type, pay_type, status and review_status are free strings; this class defines no set of
     * allowed values for them.
     */
    @SerializedName("meet_type")
    private String meetType;
    @SerializedName("pay_type")
    private String payType;
    /**
     * Integer amount as sent in the JSON, with no unit conversion applied here.
     */
    @SerializedName("price")
    private Integer price;
    /**
     * Questioner and Responder are distinct types, so each side of the meet is decoded with its
     * own field mapping.
     */
    @SerializedName("questioner")
    private Questioner questioner;
    @SerializedName("reject_reason")
    private String rejectReason;
    @SerializedName("reject_time")
    private String rejectTime;
    @SerializedName("responder")
    private Responder responder;
    @SerializedName("review_status")
    private String reviewStatus;
    @SerializedName("should_pay_in")
    private String shouldPayIn;
    @SerializedName("status")
    private String status;
    /**
     * Boxed count; it is null, not 0, when student_confirmed_count is absent.
     */
    @SerializedName("student_confirmed_count")
    private Integer studentConfirmedCount;
    @SerializedName("topic")
    private Topic topic;

    public Integer getAskedNum() {
        return askedNum;
    }

    public void setAskedNum(Integer askedNum) {
        this.askedNum = askedNum;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public String getExpiryIn() {
        return expiryIn;
    }

    public void setExpiryIn(String expiryIn) {
        this.expiryIn = expiryIn;
    }

    public Integer getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(Integer giftAmount) {
        this.giftAmount = giftAmount;
    }

    public Boolean getHasCard() {
        return hasCard;
    }

    public void setHasCard(Boolean hasCard) {
        this.hasCard = hasCard;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getIsAppointment() {
        return isAppointment;
    }

    public void setIsAppointment(Boolean isAppointment) {
        this.isAppointment = isAppointment;
    }

    public Boolean getIsCanRemind() {
        return isCanRemind;
    }

    public void setIsCanRemind(Boolean isCanRemind) {
        this.isCanRemind = isCanRemind;
    }

    public Boolean getIsMentor() {
        return isMentor;
    }

    public void setIsMentor(Boolean isMentor) {
        this.isMentor = isMentor;
    }

    public Boolean getIsMentorResponded() {
        return isMentorResponded;
    }

    public void setIsMentorResponded(Boolean isMentorResponded) {
        this.isMentorResponded = isMentorResponded;
    }

    public Boolean getIsNotificationExists() {
        return isNotificationExists;
    }

    public void setIsNotificationExists(Boolean isNotificationExists) {
        this.isNotificationExists = isNotificationExists;
    }

    public Boolean getIsRecalled() {
        return isRecalled;
    }

    public void setIsRecalled(Boolean isRecalled) {
        this.isRecalled = isRecalled;
    }

    public String getLatestRoleApplyRefund() {
        return latestRoleApplyRefund;
    }

    public void setLatestRoleApplyRefund(String latestRoleApplyRefund) {
        this.latestRoleApplyRefund = latestRoleApplyRefund;
    }

    public String getMeetType() {
        return meetType;
    }

    public void setMeetType(String meetType) {
        this.meetType = meetType;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public Questioner getQuestioner() {
        return questioner;
    }

    public void setQuestioner(Questioner questioner) {
        this.questioner = questioner;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }

    public String getRejectTime() {
        return rejectTime;
    }

    public void setRejectTime(String rejectTime) {
        this.rejectTime = rejectTime;
    }

    public Responder getResponder() {
        return responder;
    }

    public void setResponder(Responder responder) {
        this.responder = responder;
    }

    public String getReviewStatus() {
        return reviewStatus;
    }

    public void setReviewStatus(String reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public String getShouldPayIn() {
        return shouldPayIn;
    }

    public void setShouldPayIn(String shouldPayIn) {
        this.shouldPayIn = shouldPayIn;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getStudentConfirmedCount() {
        return studentConfirmedCount;
    }

    public void setStudentConfirmedCount(Integer studentConfirmedCount) {
        this.studentConfirmedCount = studentConfirmedCount;
    }

    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    /**
     * Returns the nested meet_card object as decoded, or null when the JSON lacks it or sends it
     * as null.
     */
    public MeetCard getMeetCard() {
        return meetCard;
    }

    public void setMeetCard(MeetCard meetCard) {
        this.meetCard = meetCard;
    }

    public Boolean getSubscribeWeixinMp() {
        return isSubscribeWeixinMp;
    }

    /**
     * The parameter name differs from the field name, which is why the assignment needs no this.
     * prefix.
     */
    public void setSubscribeWeixinMp(Boolean subscribeWeixinMp) {
        isSubscribeWeixinMp = subscribeWeixinMp;
    }
}
