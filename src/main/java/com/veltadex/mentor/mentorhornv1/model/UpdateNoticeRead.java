/*
 * Carries three JSON keys, is_all_read, target_id and target_type, each bound by its annotation,
 * so renaming a Java field leaves the wire names unchanged.
 */
package com.veltadex.mentor.mentorhornv1.model;

import com.google.gson.annotations.SerializedName;

public class UpdateNoticeRead {

    /**
     * Boxed, so a flag that is never set is omitted by a default Gson instance rather than sent as
     * false.
     */
    @SerializedName("is_all_read")
    private Boolean isAllRead;
    @SerializedName("target_id")
    private String targetId;
    @SerializedName("target_type")
    private String targetType;

    public Boolean getIsAllRead() {
        return isAllRead;
    }

    public void setIsAllRead(Boolean isAllRead) {
        this.isAllRead = isAllRead;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }
}
