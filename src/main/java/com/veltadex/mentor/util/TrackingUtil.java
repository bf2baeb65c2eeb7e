package com.veltadex.mentor.util;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Statistics of the old meet screens: a screen showing a meet tells which screen it is (the
 * event), the meet's topic type, the viewer's role in it ("bull" the user, "seller" the tutor)
 * and, where known, the topic's title.
 */
public final class TrackingUtil {

    private TrackingUtil() {
    }

    public static void track(Fragment fragment, String topicType, String role, String topicTitle) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("topic_type", topicType);
        params.put("role", role);
        if (topicTitle != null) {
            params.put("topic_title", topicTitle);
        }
        EventTracker.onEvent(fragment.getActivity(), fragment.getClass().getSimpleName(), params);
    }
}
