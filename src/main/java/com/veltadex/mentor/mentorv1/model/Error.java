/*
 * Maps an error response body into three strings through Gson keys. Inside this package the simple
 * name Error refers to this class, not java.lang.Error, so code here that needs the latter must
 * qualify it.
 */
package com.veltadex.mentor.mentorv1.model;

import com.google.gson.annotations.SerializedName;

/**
 * 接口出错时（非 2xx）响应体
 */
public class Error {

    @SerializedName("error_code")
    private String errorCode;
    @SerializedName("text")
    private String text;
    @SerializedName("message")
    private String message;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
