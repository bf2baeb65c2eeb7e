/*
 * Static helpers that turn analytics context into a HashMap of properties keyed by SaPropertyKey.
 * The helper-based overloads copy a fixed set of SaAppViewScreenHelper getters, and the string
 * overloads put only the scene and view scene. Each overload returns without building anything
 * when its required input is null. Caller extras are merged last with putAll, so a key in extras
 * replaces the value taken from the helper. For example, extras {"scene": "x"} leave "x" under
 * scene instead of helper.getScene().
 */
package com.veltadex.mentor.feature.sensorsanalytics.controller.util;

import android.view.View;

import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper;
import com.veltadex.mentor.feature.sensorsanalytics.model.SaPropertyKey;

import java.util.HashMap;
import java.util.Map;

public final class AppClickUtils {

    public static final String EVENT_APP_CLICK = "$AppClick";

    /**
     * Throwing here also blocks creation through reflection, not just ordinary construction.
     */
    private AppClickUtils() {
        throw new IllegalStateException("Utility class");
    }

    public static void bindSaAppViewScreenHelper(View view, final SaAppViewScreenHelper helper, final Map<String, Object> extraProperties) {

        if (view == null || helper == null) {
            return;
        }

        // A view scene is required, and other null getters are stored as null values, which
        // HashMap accepts.
        if (helper.getViewScene() == null) {
            return;
        }

        final HashMap<String, Object> properties = new HashMap<>();

        properties.put(SaPropertyKey.SCENE, helper.getScene());
        properties.put(SaPropertyKey.VIEW_SCENE, helper.getViewScene());
        properties.put(SaPropertyKey.CONTENT_ID, helper.getContentId());
        properties.put(SaPropertyKey.CONTENT_NAME, helper.getContentName());
        properties.put(SaPropertyKey.TUTOR_ID, helper.getTutorId());
        properties.put(SaPropertyKey.TUTOR_NAME, helper.getTutorName());
        properties.put(SaPropertyKey.IS_MENTOR, helper.isMentor());
        properties.put(SaPropertyKey.SHARED_TYPE, helper.getSharedType());
        properties.put(SaPropertyKey.PAY_VALUE, helper.getPayValue());
        properties.put(SaPropertyKey.BE_ABOVE, helper.getBeAbove());
        properties.put(SaPropertyKey.IS_ACTIVE, helper.isActive());
        properties.put(SaPropertyKey.TOPIC_ID, helper.getTopicId());
        properties.put(SaPropertyKey.FROM, helper.getFrom());
        properties.put(SaPropertyKey.FROM_CATEGORY, helper.getFromCategory());
        properties.put(SaPropertyKey.START_TIME, helper.getStartTime());
        properties.put(SaPropertyKey.ROOM_ID, helper.getRoomId());

        if (extraProperties != null) {
            // Applied after the helper fields, so the same key in extras wins.
            properties.putAll(extraProperties);
        }
    }

    /**
     * Builds only the view_scene key plus extras. It has no scene entry, unlike the track
     * overloads that take strings.
     */
    public static void bindSaAppViewScreenHelper(View view, final String viewScene, final Map<String, Object> extraProperties) {
        if (view == null) {
            return;
        }
        if (viewScene == null) {
            return;
        }
        final HashMap<String, Object> properties = new HashMap<>();
        properties.put(SaPropertyKey.VIEW_SCENE, viewScene);
        if (extraProperties != null) {
            properties.putAll(extraProperties);
        }
    }

    public static void bindSaAppViewScreenHelper(View view, final SaAppViewScreenHelper helper) {
        // Passes null extras, so the map holds only the helper-derived keys.
        bindSaAppViewScreenHelper(view, helper, null);
    }

    public static void track(final SaAppViewScreenHelper helper, final Map<String, Object> extraProperties) {

        if (helper == null) {
            return;
        }

        if (helper.getViewScene() == null) {
            return;
        }

        final HashMap<String, Object> properties = new HashMap<>();

        properties.put(SaPropertyKey.SCENE, helper.getScene());
        properties.put(SaPropertyKey.VIEW_SCENE, helper.getViewScene());
        properties.put(SaPropertyKey.CONTENT_ID, helper.getContentId());
        properties.put(SaPropertyKey.CONTENT_NAME, helper.getContentName());
        properties.put(SaPropertyKey.TUTOR_ID, helper.getTutorId());
        properties.put(SaPropertyKey.TUTOR_NAME, helper.getTutorName());
        properties.put(SaPropertyKey.IS_MENTOR, helper.isMentor());
        properties.put(SaPropertyKey.SHARED_TYPE, helper.getSharedType());
        properties.put(SaPropertyKey.PAY_VALUE, helper.getPayValue());
        properties.put(SaPropertyKey.BE_ABOVE, helper.getBeAbove());
        properties.put(SaPropertyKey.IS_ACTIVE, helper.isActive());
        properties.put(SaPropertyKey.TOPIC_ID, helper.getTopicId());
        properties.put(SaPropertyKey.FROM, helper.getFrom());
        properties.put(SaPropertyKey.FROM_CATEGORY, helper.getFromCategory());
        properties.put(SaPropertyKey.START_TIME, helper.getStartTime());
        properties.put(SaPropertyKey.ROOM_ID, helper.getRoomId());
        // page_status is added only in track, not in the view-binding overload, so the two maps
        // differ by this key.
        properties.put(SaPropertyKey.PAGE_STATUS, helper.getPageStatus());

        if (extraProperties != null) {
            properties.putAll(extraProperties);
        }
    }

    public static void track(final String viewScene, final Map<String, Object> extraProperties) {
        // Delegates with a null scene, so the map still has a scene key, mapped to null.
        track(null, viewScene, extraProperties);
    }

    public static void track(final String scene, final String viewScene, final Map<String, Object> extraProperties) {
        // The view scene is the only required value here, and a null scene is stored as is.
        if (viewScene == null) {
            return;
        }

        final HashMap<String, Object> properties = new HashMap<>();
        properties.put(SaPropertyKey.SCENE, scene);
        properties.put(SaPropertyKey.VIEW_SCENE, viewScene);
        if (extraProperties != null) {
            properties.putAll(extraProperties);
        }
    }

}
