/*
 * Bundles a tutor id with four free-text fields behind plain accessors; nothing is checked, so the
 * strings stay null and tutor_id stays 0 until set.
 */
package com.veltadex.mentor.model;

/**
 * 提交提问和见面的参数类
 */
public class OrderTopicInfo {

    /**
     * Primitive int, so an instance built without a tutor reads 0, never null.
     */
    private int tutor_id;
    private String question;
    private String busy_time; // 订单详情里的其他可约时间
    private String expected_place; // 期望的见面地点
    /**
     * Stored exactly as given, like the other strings, with no trimming, length limit or null
     * check.
     */
    private String owner_description;

    public int getTutor_id() {
        return tutor_id;
    }

    public void setTutor_id(int tutor_id) {
        this.tutor_id = tutor_id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getBusy_time() {
        return busy_time;
    }

    public void setBusy_time(String busy_time) {
        this.busy_time = busy_time;
    }

    public String getExpected_place() {
        return expected_place;
    }

    public void setExpected_place(String expected_place) {
        this.expected_place = expected_place;
    }

    public String getOwner_description() {
        return owner_description;
    }

    public void setOwner_description(String owner_description) {
        this.owner_description = owner_description;
    }

}
