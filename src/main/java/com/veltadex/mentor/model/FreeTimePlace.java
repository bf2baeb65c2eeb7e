package com.veltadex.mentor.model;

/**
 * The free time a meet was booked into: where, and the time as text for display.
 */
public class FreeTimePlace {

    private String place;
    private String beautify_time;

    public String getPlace() {
        return place;
    }

    public String getBeautify_time() {
        return beautify_time;
    }
}
