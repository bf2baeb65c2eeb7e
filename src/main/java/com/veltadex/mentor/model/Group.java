/*
 * Gson-mapped record for one group. @SerializedName ties each snake_case JSON key to a camelCase
 * field, and the unannotated fields id, address, least, most, deadline and price match keys of the
 * same name. Every field is a boxed type, so a key missing from the JSON leaves its field null
 * rather than zero or false. Callers must check for null before unboxing. The class only stores
 * values and never checks one field against another, for example least against most or
 * participantsCount.
 */
package com.veltadex.mentor.model;

import com.google.gson.annotations.SerializedName;

public final class Group {

    /**
     * id is a String while topicId and tutorId are Integers, so these identifiers cannot be
     * compared with each other directly.
     */
    @SerializedName("topic_id")
    private Integer topicId;
    @SerializedName("tutor_id")
    private Integer tutorId;
    /**
     * appointedTime, deadline and the two date fields are kept as raw strings, and nothing here
     * parses them or checks their format.
     */
    @SerializedName("appointed_time")
    private String appointedTime;
    @SerializedName("prompt_status")
    private String promptStatus;
    private String id;
    private String address;
    private Integer least;
    private Integer most;
    @SerializedName("participants_count")
    private Integer participantsCount;
    @SerializedName("date_created")
    private String dateCreated;
    @SerializedName("date_updated")
    private String dateUpdated;
    /**
     * penaltyRate is stored exactly as received, with no rounding or range check.
     */
    @SerializedName("penalty_rate")
    private Float penaltyRate;
    @SerializedName("is_full")
    private Boolean isFull;
    private String deadline;
    private Integer price;

    public String getDateUpdated() {
        return dateUpdated;
    }

    public void setDateUpdated(String dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public Integer getTutorId() {
        return tutorId;
    }

    public void setTutorId(Integer tutorId) {
        this.tutorId = tutorId;
    }

    public Integer getParticipantsCount() {
        return participantsCount;
    }

    public void setParticipantsCount(Integer participantsCount) {
        this.participantsCount = participantsCount;
    }

    public Integer getMost() {
        return most;
    }

    public void setMost(Integer most) {
        this.most = most;
    }

    /**
     * Gson reads and writes the isFull field directly, so the names getFull and setFull do not
     * affect mapping. The result can be null when is_full was absent, and unboxing it in a
     * condition would then throw a NullPointerException.
     */
    public Boolean getFull() {
        return isFull;
    }

    public void setFull(Boolean full) {
        isFull = full;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public Integer getLeast() {
        return least;
    }

    public void setLeast(Integer least) {
        this.least = least;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPromptStatus() {
        return promptStatus;
    }

    public void setPromptStatus(String promptStatus) {
        this.promptStatus = promptStatus;
    }

    public String getAppointedTime() {
        return appointedTime;
    }

    public void setAppointedTime(String appointedTime) {
        this.appointedTime = appointedTime;
    }

    public Integer getTopicId() {
        return topicId;
    }

    public void setTopicId(Integer topicId) {
        this.topicId = topicId;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Float getPenaltyRate() {
        return penaltyRate;
    }

    public void setPenaltyRate(Float penaltyRate) {
        this.penaltyRate = penaltyRate;
    }
}
