/*
 * Pairs one counselor uid with one mentor uid, mapped to and from JSON by Gson through the
 * counselor_uid and mentor_uid keys; either may be null when its key is absent.
 */
package com.veltadex.mentor.mentorv1.model;

import com.google.gson.annotations.SerializedName;

/**
 * @description 顾问与导师的绑定关系
 */
public class BindRel {


    @SerializedName("counselor_uid")

    private String counselorUid;
    @SerializedName("mentor_uid")

    private String mentorUid;


    public String getCounselorUid() {
        return counselorUid;
    }

    public void setCounselorUid(String counselorUid) {
        this.counselorUid = counselorUid;
    }


    public String getMentorUid() {
        return mentorUid;
    }

    public void setMentorUid(String mentorUid) {
        this.mentorUid = mentorUid;
    }

}
