package com.veltadex.mentor.model;

/** Asks to prepare a meet's payment: the coupon used (0: none) and how it is paid. */
public class MeetPrePayReq {

    private int coupon_id;
    private String pay_type;

    public void setCoupon_id(int coupon_id) {
        this.coupon_id = coupon_id;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }
}
