package com.veltadex.mentor.api.data;

/** The answer of the old meet actions (remind the tutor, confirm a time and place): done or not. */
public class Coupon {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
