/*
 * Holds the coupon id and trade type that Gson reads and writes under coupon_id and trade_type,
 * through plain getters and setters.
 */
package com.veltadex.mentor.tutor.model;

import com.google.gson.annotations.SerializedName;

/**
 * 创建约见的微信预支付
 */

public class CreateMeetWXPrePay {

    /**
     * coupon_id
     */
    @SerializedName("coupon_id")
    private Integer couponId;

    /**
     * 交易类型
     */
    @SerializedName("trade_type")
    private String tradeType;

    /**
     * @return The couponId
     */
    public Integer getCouponId() {
        return couponId;
    }

    /**
     * Null leaves coupon_id out of the JSON, since Gson skips null fields by default.
     */
    public void setCouponId(Integer couponId) {
        this.couponId = couponId;
    }

    /**
     * 交易类型
     *
     * @return The tradeType
     */
    public String getTradeType() {
        return tradeType;
    }

    /**
     * 交易类型
     *
     * @param tradeType 交易类型
     */
    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

}
