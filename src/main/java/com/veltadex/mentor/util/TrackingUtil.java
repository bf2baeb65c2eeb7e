package com.veltadex.mentor.util;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

/**
 * The event an order screen sends once its meet is shown: named after the screen (the fragment's
 * class), with the meet's topic type, the viewer's side of the meet ("bull" for the learner,
 * "seller" for the tutor) and, where the screen passes one, the topic title.
 */
public final class TrackingUtil {

    private TrackingUtil() {
    }

    public static void track(Fragment fragment, String topicType, String role, String topicTitle) {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("ui", role);
        attrs.put("type", topicType);
        if (topicTitle != null) {
            attrs.put("title", topicTitle);
        }
        EventTracker2.track(fragment.getActivity(), fragment.getClass().getSimpleName(), attrs);
    }
}
