package com.veltadex.mentor.util;

import com.veltadex.mentor.common.GKLog;

/**
 * The old screens' log (tag, message), written through the app log.
 */
public final class Logger {

    private Logger() {
    }

    public static void d(String tag, String msg) {
        GKLog.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        GKLog.d(tag, msg);
    }

    /** Logs under the caller's class name. */
    public static void debug(Object caller, String msg) {
        GKLog.d(caller.getClass().getName(), msg);
    }

    public static void log(String tag, String msg) {
        GKLog.i(tag, msg);
    }

    public static void log(Object caller, String msg) {
        GKLog.i(caller.getClass().getName(), msg);
    }

    public static void error(String tag, String msg) {
        GKLog.e(tag, msg);
    }
}
