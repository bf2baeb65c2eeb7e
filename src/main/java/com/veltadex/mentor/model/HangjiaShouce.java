package com.veltadex.mentor.model;

import java.util.List;

/** The tutor handbook board: its entries (ShouceUrl). */
public class HangjiaShouce {

    private List<ShouceUrl> values;

    public List<ShouceUrl> getValues() {
        return values;
    }
}
