package com.veltadex.mentor.model;

/**
 * One time-and-place a tutor proposed for a meet, for the buyer to confirm.
 */
public class ConfirmTimeAndPlace {

    private int id;

    public int getId() {
        return id;
    }
}
