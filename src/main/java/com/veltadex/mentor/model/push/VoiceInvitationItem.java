/*
 * Holds jpushId, jpushTitle, order_id and alert, all as mutable Strings behind plain getters and
 * setters, with no logic or validation.
 */
package com.veltadex.mentor.model.push;

public final class VoiceInvitationItem {


    private String jpushId;
    private String jpushTitle;

    /**
     * The order_id is a String, so passing it to something that takes an int order id, such as
     * MeetMessageDao.deleteByOrderId, needs an explicit parse.
     */
    private String order_id;
    private String alert;

    public VoiceInvitationItem() {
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

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }


    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }
}
