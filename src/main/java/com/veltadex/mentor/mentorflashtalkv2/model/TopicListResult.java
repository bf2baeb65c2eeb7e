package com.veltadex.mentor.mentorflashtalkv2.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A chat room's topics in their order, and whether the room is open.
 */
public class TopicListResult {

    @SerializedName("is_open")
    private Boolean isOpen;

    @SerializedName("questions")
    private List<Question> questions;

    public Boolean getIsOpen() {
        return isOpen;
    }

    public List<Question> getQuestions() {
        return questions;
    }
}
