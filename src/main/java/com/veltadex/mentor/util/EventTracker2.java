package com.veltadex.mentor.util;

import android.content.Context;

import java.util.Map;

/**
 * The old screens' named events with properties (the second tracker); they go the same way as
 * {@link EventTracker}'s.
 */
public final class EventTracker2 {

    private EventTracker2() {
    }

    public static void track(Context context, String event) {
        EventTracker.onEvent(context, event);
    }

    public static void track(Context context, String event, Map<String, ?> properties) {
        EventTracker.onEvent(context, event, properties);
    }

    public static void trackEvent(Context context, String event) {
        EventTracker.onEvent(context, event);
    }

    public static void trackEvent(Context context, String event, Map<String, ?> properties) {
        EventTracker.onEvent(context, event, properties);
    }

    public static void onEvent(Context context, String event) {
        EventTracker.onEvent(context, event);
    }

    public static void onEvent(Context context, String event, Map<String, ?> properties) {
        EventTracker.onEvent(context, event, properties);
    }

    public static void onEventWithParams(Context context, String event, Map<String, ?> properties) {
        EventTracker.onEvent(context, event, properties);
    }

    public static void trackEventWithParams(Context context, String event, Map<String, ?> properties) {
        EventTracker.onEvent(context, event, properties);
    }
}
