// Stand-in for the Hyphenate SDK's log utility (com.hyphenate.util.EMLog), not served by any
// registry: android.util.Log, silent unless debugMode is on.
package com.hyphenate.util;

import android.util.Log;

public final class EMLog {
    public static boolean debugMode = false;

    private EMLog() {
    }

    public static void d(String tag, String msg) {
        if (debugMode) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
