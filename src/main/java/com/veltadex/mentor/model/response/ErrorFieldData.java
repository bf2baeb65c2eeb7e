package com.veltadex.mentor.model.response;

/**
 * One field's problem in a "parameter_error" body: the field name and its error code.
 */
public class ErrorFieldData {

    private String field;
    private String code;
    private String message;

    public String getField() {
        return field;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
