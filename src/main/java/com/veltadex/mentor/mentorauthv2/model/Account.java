/*
 * Account summary read by Gson. Every count and balance is a boxed Integer, so a missing key reads
 * as null, not 0, and callers must check for null before unboxing. Values are kept exactly as they
 * arrive: nothing here formats them, sums them or compares them.
 */
package com.veltadex.mentor.mentorauthv2.model;

import com.google.gson.annotations.SerializedName;

/**
 * 账号概要（绑定/合并账号时返回）
 */
public class Account {

    /**
     * Null when the answer has no mobile key. The avatar and nickname follow the same rule.
     */
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("nickname")
    private String nickname;
    /**
     * balance and meetsCount each have a falcon_ counterpart that is held apart. Getting one of
     * them never touches the other.
     */
    @SerializedName("balance")
    private Integer balance;
    @SerializedName("meets_count")
    private Integer meetsCount;
    @SerializedName("falcon_meets_count")
    private Integer falconMeetsCount;
    @SerializedName("falcon_balance")
    private Integer falconBalance;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Integer getBalance() {
        return balance;
    }

    public void setBalance(Integer balance) {
        this.balance = balance;
    }

    public Integer getMeetsCount() {
        return meetsCount;
    }

    public void setMeetsCount(Integer meetsCount) {
        this.meetsCount = meetsCount;
    }

    public Integer getFalconMeetsCount() {
        return falconMeetsCount;
    }

    public void setFalconMeetsCount(Integer falconMeetsCount) {
        this.falconMeetsCount = falconMeetsCount;
    }

    public Integer getFalconBalance() {
        return falconBalance;
    }

    public void setFalconBalance(Integer falconBalance) {
        this.falconBalance = falconBalance;
    }
}
