/*
 * Throttles clicks with its own static timestamp, kept apart from the back-press throttle, so a
 * click and a back press do not block each other.
 */
package com.veltadex.mentor.common.view.util;

/**
 * Help to verify whether the view is clickable.
 * 防止连续点击
 */
public final class ClickViewUtils {
    // 防止连续点击的间隔
    private static final long DELAY_NANOSECOND = 500 * 1000 * 1000;
    private static boolean isFirstTime = true;
    private static long lastClickableNanoTime;

    public static boolean isClickable() {
        long nanoTime = System.nanoTime();
        // Strictly greater than 500,000,000 ns: calls at 0 and 0.4 s give true then false, and the
        // refused call leaves the timestamp at 0.
        boolean clickable = isFirstTime || ((nanoTime - lastClickableNanoTime) > DELAY_NANOSECOND);
        if (isFirstTime) {
            isFirstTime = false;
        }
        if (clickable) {
            lastClickableNanoTime = nanoTime;
        }
        return clickable;
    }

}
