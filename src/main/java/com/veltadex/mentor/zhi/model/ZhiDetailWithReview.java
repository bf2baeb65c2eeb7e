/*
 * Gson data holder for one detailed record that nests full User objects for its user and responder
 * and a ZhiReview, alongside the plain user_id and responder_id numbers. Each field is bound by
 * @SerializedName to a snake_case JSON key and exposed through a getter and setter. Every field is
 * a boxed or object type, so missing keys leave null. Dates are kept as the raw JSON strings, with
 * no parsing here.
 */
package com.veltadex.mentor.zhi.model;

import com.google.gson.annotations.SerializedName;

public class ZhiDetailWithReview {
    @SerializedName("accept_interval")
    private Integer acceptInterval;
    @SerializedName("content")
    private String content;
    /**
     * Raw string in whatever format the JSON sends, so callers must parse it before comparing or
     * sorting.
     */
    @SerializedName("date_created")
    private String dateCreated;
    @SerializedName("date_updated")
    private String dateUpdated;
    /**
     * String, unlike the Integer user and responder ids; Gson also accepts a JSON number here and
     * stores its text.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("is_active")
    private Boolean isActive;
    @SerializedName("is_first")
    private Boolean isFirst;
    @SerializedName("is_precedent")
    private Boolean isPrecedent;
    @SerializedName("is_responded")
    private Boolean isResponded;
    @SerializedName("is_reviewed")
    private Boolean isReviewed;
    @SerializedName("is_sticky")
    private Boolean isSticky;
    /**
     * Deserialized with the User model; it can be null when the key is absent, independently of
     * whether responder_id is set.
     */
    @SerializedName("responder")
    private User responder;
    @SerializedName("responder_id")
    private Integer responderId;
    @SerializedName("response_count")
    private Integer responseCount;
    /**
     * Nested object, left null when the JSON has no review key.
     */
    @SerializedName("review")
    private ZhiReview review;
    @SerializedName("reward")
    private Integer reward;
    /**
     * Free-form string; no set of allowed values is checked here.
     */
    @SerializedName("status")
    private String status;
    @SerializedName("supplement")
    private String supplement;
    /**
     * Same User model as responder, so both sides of the record carry the same profile fields.
     */
    @SerializedName("user")
    private User user;
    @SerializedName("user_id")
    private Integer userId;
    @SerializedName("viewed_count")
    private Integer viewedCount;

    public Integer getAcceptInterval() {
        return acceptInterval;
    }

    public void setAcceptInterval(Integer acceptInterval) {
        this.acceptInterval = acceptInterval;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getDateUpdated() {
        return dateUpdated;
    }

    public void setDateUpdated(String dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    public Boolean getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(Boolean isFirst) {
        this.isFirst = isFirst;
    }

    public Boolean getIsPrecedent() {
        return isPrecedent;
    }

    public void setIsPrecedent(Boolean isPrecedent) {
        this.isPrecedent = isPrecedent;
    }

    public Boolean getIsResponded() {
        return isResponded;
    }

    public void setIsResponded(Boolean isResponded) {
        this.isResponded = isResponded;
    }

    public Boolean getIsReviewed() {
        return isReviewed;
    }

    public void setIsReviewed(Boolean isReviewed) {
        this.isReviewed = isReviewed;
    }

    public Boolean getIsSticky() {
        return isSticky;
    }

    public void setIsSticky(Boolean isSticky) {
        this.isSticky = isSticky;
    }

    public User getResponder() {
        return responder;
    }

    public void setResponder(User responder) {
        this.responder = responder;
    }

    public Integer getResponderId() {
        return responderId;
    }

    public void setResponderId(Integer responderId) {
        this.responderId = responderId;
    }

    public Integer getResponseCount() {
        return responseCount;
    }

    public void setResponseCount(Integer responseCount) {
        this.responseCount = responseCount;
    }

    /**
     * May return null; callers should check before reading nested review fields.
     */
    public ZhiReview getReview() {
        return review;
    }

    public void setReview(ZhiReview review) {
        this.review = review;
    }

    public Integer getReward() {
        return reward;
    }

    public void setReward(Integer reward) {
        this.reward = reward;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSupplement() {
        return supplement;
    }

    public void setSupplement(String supplement) {
        this.supplement = supplement;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getViewedCount() {
        return viewedCount;
    }

    public void setViewedCount(Integer viewedCount) {
        this.viewedCount = viewedCount;
    }
}
