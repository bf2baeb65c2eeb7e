package com.veltadex.mentor.common.view.util;

import android.os.SystemClock;

/**
 * App-wide guard against double taps: a click is allowed unless another was allowed less than
 * {@link #MIN_INTERVAL_MILLIS} ago.
 */
public final class ClickGuard {

    private static final long MIN_INTERVAL_MILLIS = 500;

    private static long lastAllowedTime;
    private static boolean allowedBefore;

    private ClickGuard() {
    }

    public static synchronized boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (allowedBefore && now - lastAllowedTime < MIN_INTERVAL_MILLIS) {
            return false;
        }
        allowedBefore = true;
        lastAllowedTime = now;
        return true;
    }
}
