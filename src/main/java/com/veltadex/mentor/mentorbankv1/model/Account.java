/*
 * Gson model with a single nickname string bound to the JSON key of the same name; it is null when
 * the key is absent.
 */
package com.veltadex.mentor.mentorbankv1.model;

import com.google.gson.annotations.SerializedName;

public class Account {

    @SerializedName("nickname")
    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
