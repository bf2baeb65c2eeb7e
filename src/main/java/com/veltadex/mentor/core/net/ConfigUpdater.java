package com.veltadex.mentor.core.net;

import android.content.Context;

import com.umeng.onlineconfig.OnlineConfigAgent;

/**
 * Refreshes the app's online configuration (the parameters kept on the analytics service).
 */
public final class ConfigUpdater {

    private ConfigUpdater() {
    }

    public static void update(Context context) {
        OnlineConfigAgent.getInstance().updateOnlineConfig(context);
    }
}
