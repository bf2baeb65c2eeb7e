/*
 * Holds jpushId, jpushTitle, alert and apply_status as mutable Strings, together with an int
 * tutor_id, behind plain getters and setters that do no validation.
 */
package com.veltadex.mentor.model.push;

public final class TutorApply {


    private String jpushId;
    private String jpushTitle;
    private String alert;
    /**
     * Any apply_status text is accepted as is; nothing here limits it to known values.
     */
    private String apply_status;
    /**
     * The tutor_id is a primitive int that reads 0 when never set; TutorItem keeps the same-named
     * value as a String, so the two classes cannot share it without converting.
     */
    private int tutor_id;

    public TutorApply() {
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

    public String getApply_status() {
        return apply_status;
    }

    public void setApply_status(String apply_status) {
        this.apply_status = apply_status;
    }

    public int getTutor_id() {
        return tutor_id;
    }

    public void setTutor_id(int tutor_id) {
        this.tutor_id = tutor_id;
    }
}
