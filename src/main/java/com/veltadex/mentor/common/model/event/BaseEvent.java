package com.veltadex.mentor.common.model.event;

/**
 * Result event of a call into another app (WeChat login, share, pay ...): stateCode is 24928 for
 * success, 24929 for failure and 24930 for cancelled; errorMessage is what the user is told.
 */
public abstract class BaseEvent {

    private int stateCode;

    private String errorMessage;

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
