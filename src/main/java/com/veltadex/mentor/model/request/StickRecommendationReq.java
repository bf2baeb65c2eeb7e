/*
 * Carries one is_sticky flag and declares an explicit no-argument constructor; the flag starts
 * false until setIs_sticky is called.
 */
package com.veltadex.mentor.model.request;

public final class StickRecommendationReq {

    private boolean is_sticky;

    public StickRecommendationReq() {
    }

    public boolean is_sticky() {
        return is_sticky;
    }

    public void setIs_sticky(boolean is_sticky) {
        this.is_sticky = is_sticky;
    }

}
