/*
 * Gson maps the server's lowercase keys onto these fields; callers read them through the getters
 * to fill a payment request.
 */
package com.veltadex.mentor.net.model;

import com.google.gson.annotations.SerializedName;

/** A WeChat unified order: what the WeChat app needs to pay it (a PayReq's fields). */
public class UnifiedOrderResult {

    /**
     * The SerializedName values must match the response keys exactly, or the field stays null.
     */
    @SerializedName("prepayid")
    private String prepayId;
    @SerializedName("noncestr")
    private String nonceStr;
    @SerializedName("timestamp")
    private String timeStamp;
    /**
     * sign has no SerializedName, so its JSON key must match the field name.
     */
    private String sign;
    @SerializedName("package")
    private String packageValue;

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }

    public String getPackageValue() {
        return packageValue;
    }

    /**
     * sign is not included in this text; the other four fields are.
     */
    @Override
    public String toString() {
        return "UnifiedOrderResult{prepayId=" + prepayId + ", nonceStr=" + nonceStr + ", timeStamp=" + timeStamp
                + ", packageValue=" + packageValue + "}";
    }
}
