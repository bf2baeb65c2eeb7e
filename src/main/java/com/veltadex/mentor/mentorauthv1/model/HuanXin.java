/*
 * Holds a HuanXin username and password under the JSON keys username and password, through plain
 * getters and setters with no checks.
 */
package com.veltadex.mentor.mentorauthv1.model;

import com.google.gson.annotations.SerializedName;

/**
 * 环信账号
 */
public class HuanXin {

    @SerializedName("username")
    private String username;
    @SerializedName("password")
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
