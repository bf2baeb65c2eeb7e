/*
 * Mutable holder for a meet record returned after a remark is added. It carries the order id, the
 * related Tutor and Topic objects, time, place and price data, the owner's and tutor's texts, a
 * status and a cancelled flag. Every field is reached through a plain getter and setter with no
 * checks or derived values, so whatever is set is read back unchanged.
 */
package com.veltadex.mentor.model.response;

import com.veltadex.mentor.model.Topic;
import com.veltadex.mentor.model.Tutor;

public class AddMeetRemarkResp {

    /**
     * order_id and price are long, so they can hold values beyond the int range; both read as 0
     * until set.
     */
    private long order_id;
    /**
     * tutor and topic are stored by reference exactly as passed to their setters, and are null
     * until set, so check them before dereferencing.
     */
    private Tutor tutor;
    private Topic topic;
    /**
     * Time and place values are kept as plain strings, so no format is parsed or checked here.
     */
    private String time;
    private String location;
    private String busy_time;
    private String expected_place;
    private long price;
    private String question;
    private String owner_description;
    private String owner_remark;
    private String tutor_remark;
    /**
     * status is free text rather than an enum, so any string is accepted; is_cancled is a separate
     * boolean that defaults to false.
     */
    private String status;
    private boolean is_cancled;
    /**
     * date_created is also a plain string, null until set.
     */
    private String date_created;

    public long getOrder_id() {
        return order_id;
    }

    public void setOrder_id(long order_id) {
        this.order_id = order_id;
    }

    public Tutor getTutor() {
        return tutor;
    }

    public void setTutor(Tutor tutor) {
        this.tutor = tutor;
    }

    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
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

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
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

    public String getOwner_remark() {
        return owner_remark;
    }

    public void setOwner_remark(String owner_remark) {
        this.owner_remark = owner_remark;
    }

    public String getTutor_remark() {
        return tutor_remark;
    }

    public void setTutor_remark(String tutor_remark) {
        this.tutor_remark = tutor_remark;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isIs_cancled() {
        return is_cancled;
    }

    public void setIs_cancled(boolean is_cancled) {
        this.is_cancled = is_cancled;
    }

    public String getDate_created() {
        return date_created;
    }

    public void setDate_created(String date_created) {
        this.date_created = date_created;
    }
}
