/*
 * Wraps a list of HotWord entries. The list is null until set, and the setter keeps the caller's
 * reference.
 */
package com.veltadex.mentor.model;

import java.util.List;

public class HotTagValues {
    private List<HotWord> values;

    public List<HotWord> getValues() {
        return values;
    }

    public void setValues(List<HotWord> values) {
        this.values = values;
    }
}
