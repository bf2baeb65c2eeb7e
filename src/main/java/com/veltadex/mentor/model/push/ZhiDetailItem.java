/*
 * Holds jpushId, jpushTitle and alert together with zhi_id and status, all as mutable Strings
 * behind plain getters and setters, with no logic or validation.
 */
package com.veltadex.mentor.model.push;

public final class ZhiDetailItem {


    private String jpushId;
    private String jpushTitle;
    /**
     * The zhi_id is kept as a String and is null until set.
     */
    private String zhi_id;
    /**
     * Any status text is accepted unchanged, since no set of allowed values is enforced here.
     */
    private String status;
    private String alert;

    public ZhiDetailItem() {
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

    public String getZhi_id() {
        return zhi_id;
    }

    public void setZhi_id(String zhi_id) {
        this.zhi_id = zhi_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }
}
