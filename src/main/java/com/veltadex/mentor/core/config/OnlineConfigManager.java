package com.veltadex.mentor.core.config;

import android.content.Context;

import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.util.Iterator;

/** The online parameters (Umeng): asks for them, and keeps those that arrive in PreferenceStore. */
public final class OnlineConfigManager {

    private OnlineConfigManager() {
    }

    public static void update(Context context) {
        MobclickAgent.updateOnlineConfig(context);
    }

    /** Stores each parameter (name and text value); none when data is null. */
    public static void apply(JSONObject data) {
        if (data == null) {
            return;
        }
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            PreferenceStore.getInstance().putString(key, data.optString(key));
        }
    }
}
