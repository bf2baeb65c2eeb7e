// Stand-in for Umeng analytics' online-parameter listener (legacy SDK, not served by any registry).
package com.umeng.analytics.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
    void onDataReceived(JSONObject data);
}
