/*
 * Holds jpushId, jpushTitle and alert plus a zhi_status value, all as mutable Strings behind plain
 * getters and setters, with no logic or validation.
 */
package com.veltadex.mentor.model.push;

public final  class ConfigureZhiStatusItem {


    private String jpushId;
    private String jpushTitle;
    private String alert;
    /**
     * Kept as a String, so no status values are checked or limited here; it is null until set.
     */
    private String zhi_status;

    public ConfigureZhiStatusItem() {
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

    public String getZhi_status() {
        return zhi_status;
    }

    public void setZhi_status(String zhi_status) {
        this.zhi_status = zhi_status;
    }


    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }
}
