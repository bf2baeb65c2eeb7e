package com.veltadex.mentor.model;

/**
 * The cancellation of a meet: its state ("offer" while asked for), who asked for it ("seller" or
 * the buyer), the reason and when it last changed.
 */
public class CancelResult {

    private String status;
    private String cancel_operator;
    private String cancel_reason;
    private String date_updated;

    public String getStatus() {
        return status;
    }

    public String getCancel_operator() {
        return cancel_operator;
    }

    public String getCancel_reason() {
        return cancel_reason;
    }

    public String getDate_updated() {
        return date_updated;
    }
}
