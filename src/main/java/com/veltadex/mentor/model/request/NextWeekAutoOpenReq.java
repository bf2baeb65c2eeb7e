/*
 * Carries one boolean, is_next_week_auto_open, as a request payload; it defaults to false and is
 * read through is_next_week_auto_open().
 */
package com.veltadex.mentor.model.request;

public final class NextWeekAutoOpenReq {

    private boolean is_next_week_auto_open;

    public boolean is_next_week_auto_open() {
        return is_next_week_auto_open;
    }

    public void setIs_next_week_auto_open(boolean is_next_week_auto_open) {
        this.is_next_week_auto_open = is_next_week_auto_open;
    }
}
