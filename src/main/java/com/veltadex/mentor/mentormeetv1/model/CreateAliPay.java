/*
 * Holds three string keys, trade_type, target_id and order_type; a default Gson instance drops any
 * field left null, so only the keys that were set are written.
 */
package com.veltadex.mentor.mentormeetv1.model;

import com.google.gson.annotations.SerializedName;

public class CreateAliPay {

    @SerializedName("trade_type")
    private String tradeType;
    /**
     * target_id is a string here, while CreateLiking holds its target_id as an integer.
     */
    @SerializedName("target_id")
    private String targetId;
    @SerializedName("order_type")
    private String orderType;

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
}
