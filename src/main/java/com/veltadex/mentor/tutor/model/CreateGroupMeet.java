package com.veltadex.mentor.tutor.model;

import com.google.gson.annotations.SerializedName;

/**
 * 报名话题group，创建group meet
 */


public class CreateGroupMeet {

    /**
     * group_id
     */
    @SerializedName("group_id")
    private String groupId;

    /**
     * 报名对约备注
     */
    @SerializedName("owner_remark")
    private String ownerRemark;

    /**
     * group_id
     *
     * @return The groupId
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * group_id
     *
     * @param groupId group_id
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * 报名对约备注
     *
     * @return The ownerRemark
     */
    public String getOwnerRemark() {
        return ownerRemark;
    }

    /**
     * 报名对约备注
     *
     * @param ownerRemark 报名对约备注
     */
    public void setOwnerRemark(String ownerRemark) {
        this.ownerRemark = ownerRemark;
    }

}
