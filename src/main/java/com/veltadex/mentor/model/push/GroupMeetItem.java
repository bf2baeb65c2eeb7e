/*
 * Holds jpushId, jpushTitle and alert together with group_id, order_id and message_type, all as
 * mutable Strings behind plain getters and setters that do no validation.
 */
package com.veltadex.mentor.model.push;

public final class GroupMeetItem {


    private String jpushId;
    private String jpushTitle;
    private String alert;
    /**
     * The group_id is kept as a String and is null until set.
     */
    private String group_id;
    /**
     * The order_id is a String here, so callers that need a number, such as
     * MeetMessageDao.deleteByOrderId taking an int, have to convert it first.
     */
    private String order_id;
    /**
     * Any message_type text is accepted as is; nothing here limits it to known values.
     */
    private String message_type;

    public GroupMeetItem() {
    }

    public String getJpushId() {
        return jpushId;
    }

    public void setJpushId(String jpushId) {
        this.jpushId = jpushId;
    }

    public String getJpushTitle() {
        return jpushTitle;
    }

    public void setJpushTitle(String jpushTitle) {
        this.jpushTitle = jpushTitle;
    }


    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }
}
