/*
 * Final holder for a single meet_cancel_status string, which stays null until the setter is
 * called.
 */
package com.veltadex.mentor.model;

public final class CancelStatus {

    private String meet_cancel_status;

    public String getMeet_cancel_status() {
        return meet_cancel_status;
    }

    public void setMeet_cancel_status(String meet_cancel_status) {
        this.meet_cancel_status = meet_cancel_status;
    }
}
