/*
 * Request body posted by the postWeixinPay methods in PAYApi, carrying the order type, target id,
 * trade type and a distribution id under snake_case keys.
 */
package com.veltadex.mentor.mentormeetv1.model;

import com.google.gson.annotations.SerializedName;

public class CreateWeixinPay {

    /**
     * Boxed, so it can stay null. Under Gson's default settings, a null field is omitted from the
     * request body rather than sent as null.
     */
    @SerializedName("distribution_id")
    private Integer distributionId;
    @SerializedName("order_type")
    private String orderType;
    @SerializedName("target_id")
    private String targetId;
    @SerializedName("trade_type")
    private String tradeType;

    public Integer getDistributionId() {
        return distributionId;
    }

    public void setDistributionId(Integer distributionId) {
        this.distributionId = distributionId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }
}
