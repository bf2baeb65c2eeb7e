package com.veltadex.mentor.common.model.constant;

import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper;

/**
 * App-wide settings. apiChannel names the backend in use: "apis-fd" (production) or "test"; the
 * developer page switches it and saves it as "current_channel".
 */
public final class AppConstant {

    public static String apiChannel = SharedPreferencesHelper.getString("current_channel", "apis-fd");

    /**
     * Whether a new version shows the intro guide again.
     */
    private static final boolean SHOW_GUIDE_PAGE = true;

    private AppConstant() {
    }

    public static String getApiChannel() {
        return apiChannel;
    }

    public static void setApiChannel(String channel) {
        apiChannel = channel;
    }

    public static boolean getShowGuidePage() {
        return SHOW_GUIDE_PAGE;
    }
}
