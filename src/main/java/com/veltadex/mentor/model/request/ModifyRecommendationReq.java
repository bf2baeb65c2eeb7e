/*
 * Request body for changing a recommendation, carrying two flags, whether it is active and whether
 * it is sticky, each read and written through its own accessor pair.
 */
package com.veltadex.mentor.model.request;

/**
 * 修改推荐
 */
public class ModifyRecommendationReq {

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
