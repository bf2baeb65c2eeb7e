/*
 * Holds search results as three MentorLite lists plus an optional correction string. Gson fills
 * each from the key in its @SerializedName.
 */
package com.veltadex.mentor.mentorv1.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 搜索结果
 */
public class SearchMentor {

    @SerializedName("mentor")
    private List<MentorLite> mentor;
    /**
     * topic holds MentorLite entries, not topic objects. Like the other two lists, it is null
     * rather than empty when its key is absent.
     */
    @SerializedName("topic")
    private List<MentorLite> topic;
    @SerializedName("recommend")
    private List<MentorLite> recommend;

    @SerializedName("correct")
    private String correct;
    public List<MentorLite> getMentor() {
        return mentor;
    }

    public void setMentor(List<MentorLite> mentor) {
        this.mentor = mentor;
    }

    public List<MentorLite> getTopic() {
        return topic;
    }

    public void setTopic(List<MentorLite> topic) {
        this.topic = topic;
    }

    public List<MentorLite> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<MentorLite> recommend) {
        this.recommend = recommend;
    }

    public String getCorrect() {
        return correct;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }
}
