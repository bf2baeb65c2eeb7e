// Stand-in for the JPush client SDK's JPluginPlatformInterface (the bridge to vendor push
// plugins such as HMS), not served by any registry. No vendor plugin is present, so the
// activity lifecycle calls have nothing to forward to.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class JPluginPlatformInterface {
    private final Context context;

    public JPluginPlatformInterface(Context context) {
        this.context = context;
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
