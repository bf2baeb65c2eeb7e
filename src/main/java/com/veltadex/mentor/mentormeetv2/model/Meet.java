/*
 * Holds one meet record as Gson decodes it, with a field per JSON key named in its annotation and
 * getters and setters that pass values through unchecked. Of the three v2 meet models it alone
 * carries both questioner and responder; MeetAsMentor keeps just the questioner and MeetAsStudent
 * just the responder, with the remaining fields matching.
 */
package com.veltadex.mentor.mentormeetv2.model;

import com.google.gson.annotations.SerializedName;

public class Meet {

    /**
     * date, status and review_status are raw strings; nothing here parses or limits their values.
     */
    @SerializedName("date")
    private String date;
    @SerializedName("id")
    private String id;
    @SerializedName("initial_message")
    private InitialMessage initialMessage;
    /**
     * Both flags are Boolean, so an absent key stays null; unboxing null, as in an if test, throws
     * NullPointerException.
     */
    @SerializedName("is_appointment")
    private Boolean isAppointment;
    @SerializedName("is_notification_exists")
    private Boolean isNotificationExists;
    @SerializedName("meet_type")
    private String meetType;
    /**
     * A price beyond int range or with a non-zero fraction makes Gson fail the whole parse.
     */
    @SerializedName("price")
    private Integer price;
    @SerializedName("questioner")
    private Questioner questioner;
    @SerializedName("responder")
    private Responder responder;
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

    /**
     * Returns the stored object itself, so edits through it change this meet.
     */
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
