// Stand-in for the listener of Umeng's separate online-config SDK (com.umeng.onlineconfig), not
// served by any registry.
package com.umeng.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
    void onDataReceived(JSONObject data);
}
