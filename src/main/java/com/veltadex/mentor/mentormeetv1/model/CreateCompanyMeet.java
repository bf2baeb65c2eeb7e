/*
 * Bundles five values under the JSON keys mentor_uid, topic_id, price, mobile and description. The
 * two numeric ones are boxed Integers, so unset ones stay null and a default Gson instance leaves
 * them out of the output.
 */
package com.veltadex.mentor.mentormeetv1.model;

import com.google.gson.annotations.SerializedName;

public class CreateCompanyMeet {

    @SerializedName("mentor_uid")
    private String mentorUid;
    /**
     * topic_id and price are Integer, so Gson rejects a fractional JSON number such as 12.5, or
     * one above 2147483647, when reading them.
     */
    @SerializedName("topic_id")
    private Integer topicId;
    @SerializedName("price")
    private Integer price;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("description")
    private String description;

    public String getMentorUid() {
        return mentorUid;
    }

    public void setMentorUid(String mentorUid) {
        this.mentorUid = mentorUid;
    }

    public Integer getTopicId() {
        return topicId;
    }

    public void setTopicId(Integer topicId) {
        this.topicId = topicId;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
