package com.veltadex.mentor.mentorflashtalkv2.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The room's question ids in their new order.
 */
public class QuestionsRequest {

    @SerializedName("question_ids")
    private List<String> questionIds;

    public void setQuestionIds(List<String> questionIds) {
        this.questionIds = questionIds;
    }
}
