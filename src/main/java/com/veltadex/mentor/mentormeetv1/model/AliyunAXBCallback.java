/*
 * Holds one record of AXB callback data as plain Gson fields with getters and setters. Each field
 * is bound to its snake_case JSON key by @SerializedName, so a Java name can be renamed freely but
 * the key string must match the JSON exactly. No field is validated or converted: times stay as
 * strings and codes stay as boxed integers. Any key missing from the JSON leaves its field null.
 */
package com.veltadex.mentor.mentormeetv1.model;

import com.google.gson.annotations.SerializedName;

public class AliyunAXBCallback {

    @SerializedName("call_id")
    private String callId;
    /**
     * Like the other time fields, this is kept as the raw string from the JSON; nothing in this
     * class parses or compares it.
     */
    @SerializedName("call_time")
    private String callTime;
    /**
     * Integer rather than int, so an absent value is null instead of 0; unboxing it without a null
     * check throws NullPointerException.
     */
    @SerializedName("call_type")
    private Integer callType;
    @SerializedName("id")
    private Integer id;
    @SerializedName("origin_no")
    private String originNo;
    @SerializedName("out_id")
    private String outId;
    @SerializedName("partner_key")
    private String partnerKey;
    @SerializedName("peer_no")
    private String peerNo;
    @SerializedName("phone_no")
    private String phoneNo;
    /**
     * Kept as the numeric code received; this class defines no meaning or allowed range for it.
     */
    @SerializedName("release_cause")
    private Integer releaseCause;
    @SerializedName("release_dir")
    private Integer releaseDir;
    @SerializedName("release_time")
    private String releaseTime;
    @SerializedName("ring_time")
    private String ringTime;
    /**
     * Stored as text like the other number fields, so the value reaches callers exactly as the
     * JSON string held it.
     */
    @SerializedName("secret_no")
    private String secretNo;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("sub_id")
    private Integer subId;

    /**
     * Every accessor reads or writes its field directly with no checks, so the setters accept
     * null.
     */
    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getCallTime() {
        return callTime;
    }

    public void setCallTime(String callTime) {
        this.callTime = callTime;
    }

    public Integer getCallType() {
        return callType;
    }

    public void setCallType(Integer callType) {
        this.callType = callType;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getOriginNo() {
        return originNo;
    }

    public void setOriginNo(String originNo) {
        this.originNo = originNo;
    }

    public String getOutId() {
        return outId;
    }

    public void setOutId(String outId) {
        this.outId = outId;
    }

    public String getPartnerKey() {
        return partnerKey;
    }

    public void setPartnerKey(String partnerKey) {
        this.partnerKey = partnerKey;
    }

    public String getPeerNo() {
        return peerNo;
    }

    public void setPeerNo(String peerNo) {
        this.peerNo = peerNo;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public Integer getReleaseCause() {
        return releaseCause;
    }

    public void setReleaseCause(Integer releaseCause) {
        this.releaseCause = releaseCause;
    }

    public Integer getReleaseDir() {
        return releaseDir;
    }

    public void setReleaseDir(Integer releaseDir) {
        this.releaseDir = releaseDir;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getRingTime() {
        return ringTime;
    }

    public void setRingTime(String ringTime) {
        this.ringTime = ringTime;
    }

    public String getSecretNo() {
        return secretNo;
    }

    public void setSecretNo(String secretNo) {
        this.secretNo = secretNo;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public Integer getSubId() {
        return subId;
    }

    public void setSubId(Integer subId) {
        this.subId = subId;
    }
}
