/*
 * Gson model with one boxed Integer under the JSON key amount; if it is never set it stays null,
 * not zero.
 */
package com.veltadex.mentor.mentorbankv1.model;

import com.google.gson.annotations.SerializedName;

public class CreateWithdraw {

    @SerializedName("amount")
    private Integer amount;

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }
}
