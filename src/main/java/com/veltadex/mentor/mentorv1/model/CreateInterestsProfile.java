/*
 * Groups an ad object, a list of mentor uids and a list of tag names for Gson under the keys ad,
 * mentor_uids and tag_names; the setters store the given lists without copying them.
 */
package com.veltadex.mentor.mentorv1.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @description 创建兴趣档案
 */
public class CreateInterestsProfile {


    @SerializedName("ad")
    //广告信息
    private GuidanceAd ad;
    @SerializedName("mentor_uids")
    //导师uid列表
    private List<String> mentorUids;
    @SerializedName("tag_names")
    //兴趣标签名称
    private List<String> tagNames;


    public GuidanceAd getAd() {
        return ad;
    }

    public void setAd(GuidanceAd ad) {
        this.ad = ad;
    }


    public List<String> getMentorUids() {
        return mentorUids;
    }

    public void setMentorUids(List<String> mentorUids) {
        this.mentorUids = mentorUids;
    }


    /**
     * Returns the same list reference that was set or parsed, so edits to it change this profile.
     */
    public List<String> getTagNames() {
        return tagNames;
    }

    public void setTagNames(List<String> tagNames) {
        this.tagNames = tagNames;
    }

}
