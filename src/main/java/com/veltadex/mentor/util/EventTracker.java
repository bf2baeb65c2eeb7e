package com.veltadex.mentor.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The old screens' statistics events, sent to Umeng; parameter values are sent as text.
 */
public final class EventTracker {

    private EventTracker() {
    }

    public static void onEvent(Context context, String eventId) {
        if (context != null) {
            MobclickAgent.onEvent(context, eventId);
        }
    }

    public static void onEvent(Context context, String eventId, Map<String, ?> params) {
        if (context == null) {
            return;
        }
        if (params == null || params.isEmpty()) {
            MobclickAgent.onEvent(context, eventId);
            return;
        }
        Map<String, String> attributes = new HashMap<>();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            attributes.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        MobclickAgent.onEvent(context, eventId, attributes);
    }

    public static void track(Context context, String eventId) {
        onEvent(context, eventId);
    }

    public static void track(Context context, String eventId, Map<String, ?> params) {
        onEvent(context, eventId, params);
    }

    public static void trackEvent(Context context, String eventId) {
        onEvent(context, eventId);
    }

    public static void trackEvent(Context context, String eventId, Map<String, ?> params) {
        onEvent(context, eventId, params);
    }
}
