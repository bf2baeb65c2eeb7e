/*
 * Wrapper that reads the JSON values array into a list of PriceHelp; the list is null when values
 * is missing.
 */
package com.veltadex.mentor.mentorboardv1.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class PriceHelpBoard {

    @SerializedName("values")
    private List<PriceHelp> values;

    public List<PriceHelp> getValues() {
        return values;
    }

    public void setValues(List<PriceHelp> values) {
        this.values = values;
    }
}
