// Stand-in for Sketch 2.x's SLog (repackaged by the app as com.veltadex.third.sketch2x; the
// library, me.panpf:sketch, is not served by any registry): the log level of the image loader.
package com.veltadex.third.sketch2x;

import android.util.Log;

public final class SLog {
    public static final int LEVEL_VERBOSE = 1;
    public static final int LEVEL_DEBUG = 2;
    public static final int LEVEL_INFO = 4;
    public static final int LEVEL_WARNING = 8;
    public static final int LEVEL_ERROR = 16;
    public static final int LEVEL_NONE = 32;

    private static int level = LEVEL_INFO;

    private SLog() {
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static int getLevel() {
        return level;
    }

    static void w(String tag, String message) {
        if (level <= LEVEL_WARNING) {
            Log.w(tag, message);
        }
    }
}
