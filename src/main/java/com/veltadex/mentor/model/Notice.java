package com.veltadex.mentor.model;

/**
 * A notice (red dot) of the old API: what it is about (category), whom it is for (addressee, e.g.
 * "bull" or "tutor") and whether it has been read.
 */
public class Notice {

    private String category;
    private String addressee;
    private boolean is_read;

    public String getCategory() {
        return category;
    }

    public String getAddressee() {
        return addressee;
    }

    public boolean is_read() {
        return is_read;
    }
}
