/*
 * Holds one is_overflow flag, false by default and changed only through setIs_overflow.
 */
package com.veltadex.mentor.model.request;

public final class OverflowReq {

    private boolean is_overflow;

    public boolean is_overflow() {
        return is_overflow;
    }

    public void setIs_overflow(boolean is_overflow) {
        this.is_overflow = is_overflow;
    }
}
