/*
 * Holds jpushId, jpushTitle, alert and role as mutable Strings, together with an int tutor_id,
 * behind plain getters and setters that do no checking.
 */
package com.veltadex.mentor.model.push;

public final class FreeTimePush {


    private String jpushId;
    private String jpushTitle;
    private String role;
    /**
     * As an int, tutor_id reads 0 when it was never set, while the String fields read null; so 0
     * cannot be told apart from "not provided".
     */
    private int tutor_id;
    private String alert;

    public FreeTimePush() {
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

    public int getTutor_id() {
        return tutor_id;
    }

    public void setTutor_id(int tutor_id) {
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
}
