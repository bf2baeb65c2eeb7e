/*
 * Sends one integer amount; when the amount is left null, a default Gson instance omits the key
 * entirely.
 */
package com.veltadex.mentor.mentorold.model;

import com.google.gson.annotations.SerializedName;

public class PayOffReq {

    @SerializedName("amount")
    private Integer amount;

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }
}
