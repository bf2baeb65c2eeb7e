/*
 * Gson fills these fields from the error body; any key that is absent stays null.
 */
package com.veltadex.mentor.mentorauthv1.model;

import com.google.gson.annotations.SerializedName;

/**
 * 认证服务出错时（非 2xx）的响应体
 */
public class Error {

    /**
     * Boxed Integer, so a body without error_code leaves this null rather than 0, and unboxing it
     * unchecked throws NullPointerException.
     */
    @SerializedName("error_code")
    private Integer errorCode;
    @SerializedName("text")
    private String text;
    @SerializedName("message")
    private String message;

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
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
