/*
 * Generic values wrapper: Gson needs the full parameterized type, or the elements arrive as maps
 * instead of T.
 */
package com.veltadex.mentor.mentorboardv1.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 配置板：values 为该板的条目
 */
public class BoardData<T> {

    @SerializedName("values")
    private List<T> values;

    public List<T> getValues() {
        return values;
    }

    public void setValues(List<T> values) {
        this.values = values;
    }
}
