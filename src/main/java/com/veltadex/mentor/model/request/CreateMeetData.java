/*
 * Mutable holder for the data sent to create a meet. It carries the owner, tutor and topic ids, a
 * free-time slot id, and the owner's question, description, remark and weixin text. Each field is
 * set through its own setter and read back unchanged by its getter. toString renders all eight
 * fields on one line.
 */
package com.veltadex.mentor.model.request;

public final class CreateMeetData {

    /**
     * The four int ids default to 0 until set, so this class alone cannot tell an unset id from an
     * explicit 0.
     */
    private int owner_id;
    private int tutor_id;
    private int topic_id;
    /**
     * String fields start as null when never set.
     */
    private String question;
    private String owner_description;
    private int free_time_id;
    private String owner_remark;
    private String owner_weixin;

    public int getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(int owner_id) {
        this.owner_id = owner_id;
    }

    public int getTutor_id() {
        return tutor_id;
    }

    public void setTutor_id(int tutor_id) {
        this.tutor_id = tutor_id;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getOwner_description() {
        return owner_description;
    }

    public void setOwner_description(String owner_description) {
        this.owner_description = owner_description;
    }

    public int getFree_time_id() {
        return free_time_id;
    }

    public void setFree_time_id(int free_time_id) {
        this.free_time_id = free_time_id;
    }

    public String getOwner_remark() {
        return owner_remark;
    }

    public void setOwner_remark(String owner_remark) {
        this.owner_remark = owner_remark;
    }

    public String getOwner_weixin() {
        return owner_weixin;
    }

    public void setOwner_weixin(String owner_weixin) {
        this.owner_weixin = owner_weixin;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and int fields are not. A null string prints
        // as question='null', so the output cannot show whether a value was absent or literally
        // that text.
        return "CreateMeetData{" +
                "owner_id=" + owner_id +
                ", tutor_id=" + tutor_id +
                ", topic_id=" + topic_id +
                ", question='" + question + '\'' +
                ", owner_description='" + owner_description + '\'' +
                ", free_time_id=" + free_time_id +
                ", owner_remark='" + owner_remark + '\'' +
                ", owner_weixin='" + owner_weixin + '\'' +
                '}';
    }
}
