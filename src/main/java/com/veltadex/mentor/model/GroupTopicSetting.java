/*
 * Gson-mapped settings for one topic: topic_id, penalty_rate and is_auto are bound through
 * @SerializedName, and the other fields match by their own names. All fields are boxed, so missing
 * keys stay null.
 */
package com.veltadex.mentor.model;

import com.google.gson.annotations.SerializedName;

public final class GroupTopicSetting {

    @SerializedName("topic_id")
    private Integer topicId;
    private String address;
    private Integer least;
    /**
     * interval is stored as given, and no unit or bound is applied here.
     */
    private Integer interval;
    @SerializedName("penalty_rate")
    private Float penaltyRate;
    private Integer most;
    @SerializedName("is_auto")
    private Boolean isAuto;

    /**
     * isAuto can be null, so a test such as Boolean.TRUE.equals(getAuto()) avoids the
     * NullPointerException that unboxing would throw.
     */
    public Boolean getAuto() {
        return isAuto;
    }

    public void setAuto(Boolean auto) {
        isAuto = auto;
    }

    public Float getPenaltyRate() {
        return penaltyRate;
    }

    public void setPenaltyRate(Float penaltyRate) {
        this.penaltyRate = penaltyRate;
    }

    public Integer getInterval() {
        return interval;
    }

    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    public Integer getLeast() {
        return least;
    }

    public void setLeast(Integer least) {
        this.least = least;
    }

    public Integer getMost() {
        return most;
    }

    public void setMost(Integer most) {
        this.most = most;
    }

    public Integer getTopicId() {
        return topicId;
    }

    public void setTopicId(Integer topicId) {
        this.topicId = topicId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
