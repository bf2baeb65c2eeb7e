package com.veltadex.mentor.api.data;

/** The buyer's answer to one proposed time and place: its id and the status given to it. */
public class ConfirmTimePlaceBody {

    private Integer id;
    private String status;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
