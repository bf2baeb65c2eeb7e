/*
 * Holds three mutable String values, jpushId, jpushTitle and alert, behind plain getters and
 * setters, with no logic or validation.
 */
package com.veltadex.mentor.model.push;

public final class TutorCenterItem {


    private String jpushId;
    private String jpushTitle;
    private String alert;

    /**
     * The no-argument constructor leaves every field null until its setter is called.
     */
    public TutorCenterItem() {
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
}
