package com.veltadex.mentor;

import com.veltadex.mentor.common.model.constant.AppConstant;

/**
 * The old version's build state: 3 when the app talks to the production API ("apis-fd"), 2 when
 * the developer page has switched it to the test API.
 */
public final class AppVersion {

    private AppVersion() {
    }

    public static int getState() {
        return "apis-fd".equals(AppConstant.getApiChannel()) ? 3 : 2;
    }
}
