/*
 * Holds a single int, the weekly upper limit on the count of meets. It starts at 0, and the setter
 * stores any int value as given without checking its range.
 */
package com.veltadex.mentor.model.request;

public final class MeetCountSetting {

    private int per_week_meets_count_upper_limit;

    public int getPer_week_meets_count_upper_limit() {
        return per_week_meets_count_upper_limit;
    }

    public void setPer_week_meets_count_upper_limit(int per_week_meets_count_upper_limit) {
        this.per_week_meets_count_upper_limit = per_week_meets_count_upper_limit;
    }
}
