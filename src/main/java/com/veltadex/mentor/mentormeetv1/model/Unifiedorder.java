/*
 * Holds seven string keys, from result_code and return_msg to prepay_id, sign, nonce_str,
 * time_stamp and mch_type. All are kept as strings, so nothing is parsed, checked or verified
 * here, and the values are read and forwarded exactly as given.
 */
package com.veltadex.mentor.mentormeetv1.model;

import com.google.gson.annotations.SerializedName;

/**
 * 微信统一下单结果
 */
public class Unifiedorder {

    @SerializedName("result_code")
    private String resultCode;
    @SerializedName("return_msg")
    private String returnMsg;
    @SerializedName("prepay_id")
    private String prepayId;
    /**
     * The sign value is only stored; this class neither recomputes nor compares it.
     */
    @SerializedName("sign")
    private String sign;
    @SerializedName("nonce_str")
    private String nonceStr;
    /**
     * time_stamp is a string, not a number, so it passes through exactly as received, with leading
     * zeros or any format intact.
     */
    @SerializedName("time_stamp")
    private String timeStamp;
    @SerializedName("mch_type")
    private String mchType;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getMchType() {
        return mchType;
    }

    public void setMchType(String mchType) {
        this.mchType = mchType;
    }
}
