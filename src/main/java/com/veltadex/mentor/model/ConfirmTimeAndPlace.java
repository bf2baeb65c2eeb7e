package com.veltadex.mentor.model;

/**
 * One time-and-place a tutor proposed for a meet, for the buyer to confirm.
 */
public class ConfirmTimeAndPlace {

    private int id;
    private String time;
    private String location;
    private String address;

    public int getId() {
        return id;
    }

    /** The proposed time, as the server writes it. */
    public String getTime() {
        return time;
    }

    /** The proposed place's name. */
    public String getLocation() {
        return location;
    }

    /** The proposed place's address. */
    public String getAddress() {
        return address;
    }
}
