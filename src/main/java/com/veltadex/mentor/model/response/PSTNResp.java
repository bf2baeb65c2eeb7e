/*
 * Holds five string fields describing a PSTN call result: an error code, a call id, a request id,
 * and the source and destination display numbers. All are plain getter and setter pairs with no
 * validation, and toString prints every field on one line.
 */
package com.veltadex.mentor.model.response;

public class PSTNResp {

    /**
     * errorCode is kept as a string, so any code is stored as given; it is null until set.
     */
    private String errorCode;
    private String callId;
    private String requestId;
    private String srcDisplayNum;
    private String dstDisplayNum;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getSrcDisplayNum() {
        return srcDisplayNum;
    }

    public void setSrcDisplayNum(String srcDisplayNum) {
        this.srcDisplayNum = srcDisplayNum;
    }

    public String getDstDisplayNum() {
        return dstDisplayNum;
    }

    public void setDstDisplayNum(String dstDisplayNum) {
        this.dstDisplayNum = dstDisplayNum;
    }

    @Override
    public String toString() {
        // Each value is single-quoted, so an unset field prints as, for example, callId='null'.
        return "PSTNResp{" +
                "errorCode='" + errorCode + '\'' +
                ", callId='" + callId + '\'' +
                ", requestId='" + requestId + '\'' +
                ", srcDisplayNum='" + srcDisplayNum + '\'' +
                ", dstDisplayNum='" + dstDisplayNum + '\'' +
                '}';
    }
}
