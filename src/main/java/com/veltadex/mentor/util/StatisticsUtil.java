package com.veltadex.mentor.util;

import android.content.Context;

import java.util.Map;

/** An old name of the event tracker: hands the event on to EventTracker2. */
public final class StatisticsUtil {

    private StatisticsUtil() {
    }

    public static void track(Context context, String event, Map<String, ?> properties) {
        EventTracker2.track(context, event, properties);
    }
}
