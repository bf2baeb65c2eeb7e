package com.veltadex.mentor.feature.weixin.modle;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of WeChat's auth check: errcode 0 means the access_token is valid for the openid.
 */
public final class ErrorInfo {

    @SerializedName("errcode")
    private int errCode;

    @SerializedName("errmsg")
    private String errMsg;

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
