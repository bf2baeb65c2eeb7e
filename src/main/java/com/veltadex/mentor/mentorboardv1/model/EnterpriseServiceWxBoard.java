/*
 * Wrapper that reads the JSON values array into a list of EnterpriseServiceWX; an empty array
 * gives an empty list, and a missing key gives null.
 */
package com.veltadex.mentor.mentorboardv1.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class EnterpriseServiceWxBoard {

    @SerializedName("values")
    private List<EnterpriseServiceWX> values;

    public List<EnterpriseServiceWX> getValues() {
        return values;
    }

    public void setValues(List<EnterpriseServiceWX> values) {
        this.values = values;
    }
}
