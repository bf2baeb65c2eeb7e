/*
 * Pairs an integer target_id with a string target_type, both mapped by their annotated keys.
 */
package com.veltadex.mentor.mentormeetv1.model;

import com.google.gson.annotations.SerializedName;

public class CreateLiking {

    /**
     * Unlike the String target_id in CreateAliPay and UpdateNoticeRead, this one is numeric, and
     * it is null when absent.
     */
    @SerializedName("target_id")
    private Integer targetId;
    @SerializedName("target_type")
    private String targetType;

    public Integer getTargetId() {
        return targetId;
    }

    public void setTargetId(Integer targetId) {
        this.targetId = targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }
}
