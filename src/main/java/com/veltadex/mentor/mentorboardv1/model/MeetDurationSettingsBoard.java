/*
 * Wrapper that reads the JSON values array into a list of MeetDurationSettings; an empty array
 * gives an empty list, and a missing key gives null.
 */
package com.veltadex.mentor.mentorboardv1.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class MeetDurationSettingsBoard {

    @SerializedName("values")
    private List<MeetDurationSettings> values;

    public List<MeetDurationSettings> getValues() {
        return values;
    }

    public void setValues(List<MeetDurationSettings> values) {
        this.values = values;
    }
}
