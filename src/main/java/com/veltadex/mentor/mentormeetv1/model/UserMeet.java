/*
 * Holds one meet record decoded by Gson, each field bound to the JSON key named in its annotation,
 * with plain getters and setters that check nothing. It carries a responder but no questioner;
 * Gson skips JSON keys that match no field, so a questioner in the payload is dropped. Boxed
 * Integer and Boolean fields stay null when their key is missing.
 */
package com.veltadex.mentor.mentormeetv1.model;

import com.google.gson.annotations.SerializedName;

public class UserMeet {

    @SerializedName("date")
    private String date;
    /**
     * The id is typed String here, while Message keeps an Integer id.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("initial_message")
    private InitialMessage initialMessage;
    /**
     * Kept as Boolean: null means the key was absent, and unboxing it in a condition throws
     * NullPointerException.
     */
    @SerializedName("is_appointment")
    private Boolean isAppointment;
    @SerializedName("is_notification_exists")
    private Boolean isNotificationExists;
    @SerializedName("meet_type")
    private String meetType;
    /**
     * Price has no unit or range check; Gson fails the parse on a value beyond int range.
     */
    @SerializedName("price")
    private Integer price;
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
