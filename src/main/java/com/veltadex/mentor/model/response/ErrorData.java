package com.veltadex.mentor.model.response;

import java.util.List;

/**
 * Error body of the old API (non-2xx): a code such as "parameter_error", a message, and for
 * parameter errors one entry per field.
 */
public class ErrorData {

    private String code;
    private String message;
    private List<ErrorFieldData> errors;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<ErrorFieldData> getErrors() {
        return errors;
    }
}
