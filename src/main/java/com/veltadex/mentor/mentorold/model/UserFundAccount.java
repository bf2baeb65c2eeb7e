/*
 * Reads a single integer balance; a missing key gives null rather than zero.
 */
package com.veltadex.mentor.mentorold.model;

import com.google.gson.annotations.SerializedName;

public class UserFundAccount {

    @SerializedName("balance")
    private Integer balance;

    public Integer getBalance() {
        return balance;
    }

    public void setBalance(Integer balance) {
        this.balance = balance;
    }
}
