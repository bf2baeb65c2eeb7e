/*
 * Maps four string keys plus an integer id. The Java fields keep the snake_case JSON names, so the
 * accessors are named like getAccount_type. UserReceiptAccountReq carries the same four strings
 * without the id.
 */
package com.veltadex.mentor.mentorold.model;

import com.google.gson.annotations.SerializedName;

/**
 * 收款账户
 */
public class UserReceiptAccount {

    @SerializedName("account_type")
    private String account_type;
    @SerializedName("account_id")
    private String account_id;
    @SerializedName("account_name")
    private String account_name;
    /**
     * id_number is a string, so leading zeros or letters survive unchanged.
     */
    @SerializedName("id_number")
    private String id_number;

    /**
     * id is boxed, so an object built in code has a null id until it is set.
     */
    @SerializedName("id")
    private Integer id;
    public String getAccount_type() {
        return account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getId_number() {
        return id_number;
    }

    public void setId_number(String id_number) {
        this.id_number = id_number;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
