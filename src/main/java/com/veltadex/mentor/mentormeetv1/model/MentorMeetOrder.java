/*
 * Gson bean for a meet record that shares the id, is_appointment, is_notification_exists,
 * meet_type, price, questioner, review_status and status keys with Meet, and adds date and
 * initial_message. The accessors only read and write fields, so any key missing from the JSON
 * leaves its field null.
 */
package com.veltadex.mentor.mentormeetv1.model;

import com.google.gson.annotations.SerializedName;

public class MentorMeetOrder {

    /**
     * Raw string; nothing in this class parses or formats it.
     */
    @SerializedName("date")
    private String date;
    /**
     * A String id, the same type Meet uses for this key, so one value can pass between the two
     * classes without conversion.
     */
    @SerializedName("id")
    private String id;
    /**
     * The same InitialMessage type InitialMeet uses, decoded from the nested initial_message
     * object.
     */
    @SerializedName("initial_message")
    private InitialMessage initialMessage;
    /**
     * Boxed flag that is null when absent, so check it before unboxing.
     */
    @SerializedName("is_appointment")
    private Boolean isAppointment;
    @SerializedName("is_notification_exists")
    private Boolean isNotificationExists;
    @SerializedName("meet_type")
    private String meetType;
    /**
     * Integer as sent; no unit or currency is applied here.
     */
    @SerializedName("price")
    private Integer price;
    @SerializedName("questioner")
    private Questioner questioner;
    @SerializedName("review_status")
    private String reviewStatus;
    @SerializedName("status")
    private String status;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public InitialMessage getInitialMessage() {
        return initialMessage;
    }

    public void setInitialMessage(InitialMessage initialMessage) {
        this.initialMessage = initialMessage;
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

    public String getMeetType() {
        return meetType;
    }

    public void setMeetType(String meetType) {
        this.meetType = meetType;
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

    public String getReviewStatus() {
        return reviewStatus;
    }

    public void setReviewStatus(String reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
