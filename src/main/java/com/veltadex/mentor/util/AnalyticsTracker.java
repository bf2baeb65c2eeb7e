package com.veltadex.mentor.util;

import android.content.Context;

import java.util.Map;

/** An old name of the event tracker: hands the event on to EventTracker2. */
public final class AnalyticsTracker {

    private AnalyticsTracker() {
    }

    public static void trackEventWithParams(Context context, String event, Map<String, ?> properties) {
        EventTracker2.trackEventWithParams(context, event, properties);
    }
}
