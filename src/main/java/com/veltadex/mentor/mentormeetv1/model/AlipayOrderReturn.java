/*
 * Holds the payment_key string read from JSON; Gson sets the field directly, so parsing does not
 * go through the setter.
 */
package com.veltadex.mentor.mentormeetv1.model;

import com.google.gson.annotations.SerializedName;

public class AlipayOrderReturn {

    @SerializedName("payment_key")
    private String paymentKey;

    public String getPaymentKey() {
        return paymentKey;
    }

    public void setPaymentKey(String paymentKey) {
        this.paymentKey = paymentKey;
    }
}
