/*
 * Holds jpushId, jpushTitle and alert plus a coupon_id, all as mutable Strings behind plain
 * getters and setters, with no logic or validation.
 */
package com.veltadex.mentor.model.push;

public final class CouponItem {


    private String jpushId;
    private String jpushTitle;
    /**
     * The coupon_id is a String rather than a number, so callers must convert it themselves when
     * they need one.
     */
    private String coupon_id;
    private String alert;

    public CouponItem() {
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

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }


    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }
}
