package com.veltadex.mentor.model;

/**
 * The old wallet (apis/open user_fund_accounts): the balance that can be paid out and the total
 * income, both in whole yuan.
 */
public class UserFundAccount {

    private int balance;

    private int income;

    public int getBalance() {
        return balance;
    }

    public int getIncome() {
        return income;
    }
}
