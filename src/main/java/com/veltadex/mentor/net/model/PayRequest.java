package com.veltadex.mentor.net.model;

/** Asks for a WeChat unified order of a meet: where it is paid from and the coupon used. */
public class PayRequest {

    private String source;
    private int coupon_id;

    public void setSource(String source) {
        this.source = source;
    }

    public void setCouponId(int couponId) {
        this.coupon_id = couponId;
    }
}
