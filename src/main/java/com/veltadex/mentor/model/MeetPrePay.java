package com.veltadex.mentor.model;

/** The payment prepared for a meet: its payment order id and, for a balance payment, the status. */
public class MeetPrePay {

    private String extend_order_id;
    private String status;

    public String getExtend_order_id() {
        return extend_order_id;
    }

    /** "TRADE_SUCCESS" once the payment is done. */
    public String getStatus() {
        return status;
    }
}
