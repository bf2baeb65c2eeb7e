/*
 * Gson model with one nullable Integer under the JSON key balance; it has the same shape as the
 * bank module's Balance but is a separate type.
 */
package com.veltadex.mentor.mentorbeiv1.model;

import com.google.gson.annotations.SerializedName;

public class Balance {

    @SerializedName("balance")
    private Integer balance;

    public Integer getBalance() {
        return balance;
    }

    public void setBalance(Integer balance) {
        this.balance = balance;
    }
}
