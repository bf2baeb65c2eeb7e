/*
 * Carries one boolean flag, is_active, as a request body; it stays false until setIs_active is
 * called.
 */
package com.veltadex.mentor.model.request;

public final class ActiveRecommendationReq {

    private boolean is_active;

    public ActiveRecommendationReq() {
    }

    public boolean is_active() {
        return is_active;
    }

    public void setIs_active(boolean is_active) {
        this.is_active = is_active;
    }
}
