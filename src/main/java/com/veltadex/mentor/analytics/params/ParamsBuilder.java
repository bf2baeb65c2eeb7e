package com.veltadex.mentor.analytics.params;

import java.util.HashMap;

/**
 * Builds the property map of a statistics event: put(key, value)... build().
 */
public class ParamsBuilder {

    private final HashMap<String, Object> params = new HashMap<>();

    public ParamsBuilder put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public ParamsBuilder add(String key, Object value) {
        return put(key, value);
    }

    public HashMap<String, Object> build() {
        return new HashMap<>(params);
    }
}
