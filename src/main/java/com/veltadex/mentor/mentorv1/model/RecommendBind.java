package com.veltadex.mentor.mentorv1.model;

import com.google.gson.annotations.SerializedName;

public class RecommendBind {

    /** The recommended mentor's uid. */
    @SerializedName("mentor_id")
    private String mentorId;

    /** Where the recommendation came from (the mentor card's utm source). */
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
