/*
 * Wrapper that reads the JSON values array into a list of HomepageTag entries; an empty array
 * gives an empty list, and a missing key gives null.
 */
package com.veltadex.mentor.mentorboardv1.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class HomepageTagBoard {

    @SerializedName("values")
    private List<HomepageTag> values;

    public List<HomepageTag> getValues() {
        return values;
    }

    public void setValues(List<HomepageTag> values) {
        this.values = values;
    }
}
