/*
 * Wraps one list of mentor uids under the JSON key ignore_uids; the list is stored and returned by
 * reference, and is null if the key is absent.
 */
package com.veltadex.mentor.mentorv1.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @description 忽略的导师uid列表
 */
public class MentorIgnore {


    @SerializedName("ignore_uids")

    private List<String> ignoreUids;


    public List<String> getIgnoreUids() {
        return ignoreUids;
    }

    public void setIgnoreUids(List<String> ignoreUids) {
        this.ignoreUids = ignoreUids;
    }

}
