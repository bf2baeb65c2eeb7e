package com.veltadex.mentor.common;

import android.util.Log;

/**
 * App log. Messages may be null (e.g. an exception without a message); they are logged as "null".
 */
public final class GKLog {

    private GKLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
