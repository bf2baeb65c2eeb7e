/*
 * Holds jpushId, jpushTitle and alert as mutable Strings, together with an int subject_id, behind
 * plain getters and setters that do no checking.
 */
package com.veltadex.mentor.model.push;

public final class SubjectItem {


    private String jpushId;
    private String jpushTitle;
    /**
     * Being a primitive int, subject_id reads 0 until it is set, so an unset id looks the same as
     * an id of 0.
     */
    private int subject_id;

    private String alert;

    public SubjectItem() {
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

    public int getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(int subject_id) {
        this.subject_id = subject_id;
    }


    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }
}
