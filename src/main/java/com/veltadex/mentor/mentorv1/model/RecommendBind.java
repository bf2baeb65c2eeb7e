/*
 * Carries a mentor id and a source string as one Gson-mapped request object, written under the
 * mentor_id and source keys.
 */
package com.veltadex.mentor.mentorv1.model;

import com.google.gson.annotations.SerializedName;

/**
 * 把推荐来的导师绑定到当前账号
 */
public class RecommendBind {

    @SerializedName("mentor_id")
    private String mentorId;
    /**
     * source is a free String with no value check here.
     */
    @SerializedName("source")
    private String source;

    public String getMentorId() {
        return mentorId;
    }

    public void setMentorId(String mentorId) {
        this.mentorId = mentorId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
