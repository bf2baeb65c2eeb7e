/*
 * Process-wide singleton for WebView setup and script execution. init turns on remote WebView
 * debugging only for debuggable apps on API 19 or higher, and evaluateJavascript runs a script
 * with the API suited to the device version.
 */
package com.veltadex.mentor.common.view.helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.webkit.WebView;

public final class WebViewHelper {

    private WebViewHelper() {
    }

    public static WebViewHelper getInstance() {
        return WebViewHelper.InstanceHolder.instance;
    }

    @TargetApi(19)
    public void init(Context context) {
        if (context != null) {
            // FLAG_DEBUGGABLE is set only when the app is built debuggable, so other builds never
            // enable remote debugging here.
            if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                // Remote debugging
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    WebView.setWebContentsDebuggingEnabled(true);
                }
            }
        }
    }

    /**
     * A null WebView is ignored. On API 19+ the result callback is null, so the script's return
     * value is dropped; older versions run the script as a javascript: URL.
     */
    public void evaluateJavascript(WebView webView, String script) {
        if (webView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(script, null);
            } else {
                webView.loadUrl("javascript:" + script);
            }
        }
    }

    /**
     * Created on the first getInstance call.
     */
    private static final class InstanceHolder {
        private static final WebViewHelper instance = new WebViewHelper();
    }

}
