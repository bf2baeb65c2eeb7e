// Stand-in for Umeng's online-config SDK (com.umeng.onlineconfig.OnlineConfigAgent), not served by
// any registry. The parameters live on Umeng's servers, so none ever arrive: updateOnlineConfig
// fetches nothing and the listener is kept but never called.
package com.umeng.onlineconfig;

import android.content.Context;

public final class OnlineConfigAgent {
    private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();
    private UmengOnlineConfigureListener listener;

    private OnlineConfigAgent() {
    }

    public static OnlineConfigAgent getInstance() {
        return INSTANCE;
    }

    public void updateOnlineConfig(Context context) {
    }

    public void setOnlineConfigListener(UmengOnlineConfigureListener listener) {
        this.listener = listener;
    }
}
