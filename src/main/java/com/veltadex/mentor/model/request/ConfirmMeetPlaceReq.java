/*
 * Holds a single is_confirm flag for confirming a meet place; it stays false unless set.
 */
package com.veltadex.mentor.model.request;

public class ConfirmMeetPlaceReq {

    private boolean is_confirm;

    public boolean isIs_confirm() {
        return is_confirm;
    }

    public void setIs_confirm(boolean is_confirm) {
        this.is_confirm = is_confirm;
    }
}
