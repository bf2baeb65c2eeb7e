/*
 * Gson data holder for a bind reply: an ok flag plus two Account values under the keys account and
 * merged.
 */
package com.veltadex.mentor.mentorauthv2.model;

import com.google.gson.annotations.SerializedName;

public class BindStatus {

    @SerializedName("account")
    private Account account;
    @SerializedName("merged")
    private Account merged;
    /**
     * Boxed Boolean, left null when the reply has no ok key.
     */
    @SerializedName("ok")
    private Boolean ok;

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public Account getMerged() {
        return merged;
    }

    public void setMerged(Account merged) {
        this.merged = merged;
    }

    public Boolean getOk() {
        return ok;
    }

    public void setOk(Boolean ok) {
        this.ok = ok;
    }

}
