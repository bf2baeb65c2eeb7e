// Stand-in for Umeng analytics (legacy 5.x SDK, com.umeng.analytics.MobclickAgent), which no
// registry serves. Analytics only: every call is accepted and nothing is sent anywhere.
package com.umeng.analytics;

import android.content.Context;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import java.util.Map;

public final class MobclickAgent {
    private MobclickAgent() {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void openActivityDurationTrack(boolean enabled) {
    }

    /** The online parameters come from Umeng's servers; without them there is nothing to fetch. */
    public static void updateOnlineConfig(Context context) {
    }

    /** Kept, but never called back: no online parameters ever arrive. */
    public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener) {
    }
}
