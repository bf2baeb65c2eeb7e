/*
 * Wrapper for a JSON object whose values array is read into a list of AppointmentInfo; an empty
 * array gives an empty list, and a missing values key gives null.
 */
package com.veltadex.mentor.mentorboardv1.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class AppointmentBoard {

    @SerializedName("values")
    private List<AppointmentInfo> values;

    public List<AppointmentInfo> getValues() {
        return values;
    }

    public void setValues(List<AppointmentInfo> values) {
        this.values = values;
    }
}
