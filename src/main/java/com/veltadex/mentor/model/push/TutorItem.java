/*
 * Holds jpushId, jpushTitle and alert together with from, tutor_id and role, all as mutable
 * Strings behind plain getters and setters, with no logic or validation.
 */
package com.veltadex.mentor.model.push;

public final class TutorItem {


    private String jpushId;
    private String jpushTitle;
    private String alert;
    /**
     * The from value is a plain String that is null until set, and nothing checks it.
     */
    private String from;
    /**
     * Here tutor_id is a String, unlike the int tutor_id in FreeTimePush and TutorApply, so an
     * unset value is null rather than 0, and callers must parse it before numeric use.
     */
    private String tutor_id;
    private String role;

    public TutorItem() {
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

    public String getTutor_id() {
        return tutor_id;
    }

    public void setTutor_id(String tutor_id) {
        this.tutor_id = tutor_id;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }


    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
