/*
 * Wrapper that reads the JSON values array into a list of the nested PrestigeDescription type,
 * where each entry is an object holding one text string.
 */
package com.veltadex.mentor.mentorboardv1.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class PrestigeDescriptionBoard {

    @SerializedName("values")
    private List<PrestigeDescription> values;

    public List<PrestigeDescription> getValues() {
        return values;
    }

    public void setValues(List<PrestigeDescription> values) {
        this.values = values;
    }

    /**
     * Declared static, so Gson can build it without an enclosing PrestigeDescriptionBoard
     * instance.
     */
    public static class PrestigeDescription {

        @SerializedName("text")
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
