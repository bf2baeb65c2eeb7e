package com.veltadex.mentor.model;

/** The buyer's answer to a meet's proposed time and place: the order and "agreed" or not. */
public class PlaceStatus {

    private String order_id;
    private String status;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
