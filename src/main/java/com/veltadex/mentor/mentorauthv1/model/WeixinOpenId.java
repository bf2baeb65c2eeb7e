/*
 * Wraps one WeChat openid as a JSON object with the single key openid.
 */
package com.veltadex.mentor.mentorauthv1.model;

import com.google.gson.annotations.SerializedName;

public class WeixinOpenId {

    @SerializedName("openid")
    private String openid;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
