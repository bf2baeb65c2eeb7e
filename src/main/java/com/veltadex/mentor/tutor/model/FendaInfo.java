package com.veltadex.mentor.tutor.model;

import com.google.gson.annotations.SerializedName;

/**
 * 分答账号信息
 */

public class FendaInfo {

    /*
    * account_id
    * */
    @SerializedName("account_id")
    private Integer accountId;

    /*
    * fenda_token
    * */
    @SerializedName("fenda_token")
    private String fendaToken;

    /**
     * account_id
     *
     * @return The accountId
     */
    public Integer getAccountId() {
        return accountId;
    }

    /**
     * account_id
     *
     * @param accountId account_id
     */
    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    /**
     * fenda_token
     *
     * @return The fendaToken
     */
    public String getFendaToken() {
        return fendaToken;
    }

    /**
     * fenda_token
     *
     * @param fendaToken fenda_token
     */
    public void setFendaToken(String fendaToken) {
        this.fendaToken = fendaToken;
    }

}
