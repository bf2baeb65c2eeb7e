package com.veltadex.mentor.model;

/**
 * A free time a tutor published: when (as text for display), where, and its discount (1-9 means
 * "n折", anything else none).
 */
public class FreeTime {

    private int id;
    private String beautify_time;
    private String place;
    private int discount;

    public int getId() {
        return id;
    }

    public String getBeautify_time() {
        return beautify_time;
    }

    public String getPlace() {
        return place;
    }

    public int getDiscount() {
        return discount;
    }
}
