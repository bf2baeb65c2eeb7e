/*
 * Holds two independent boolean flags, both false until set; each getter bears the field's own
 * name with no get or is prefix.
 */
package com.veltadex.mentor.model;

public class TutorRemarkState {
    private boolean is_active;
    private boolean is_sticky;

    public boolean is_active() {
        return is_active;
    }

    public void setIs_active(boolean is_active) {
        this.is_active = is_active;
    }

    public boolean is_sticky() {
        return is_sticky;
    }

    public void setIs_sticky(boolean is_sticky) {
        this.is_sticky = is_sticky;
    }
}
