/*
 * Throttles back presses using process-wide static state: the first call always passes, and later
 * calls pass only when more than half a second has elapsed since the last accepted call.
 */
package com.veltadex.mentor.common.view.util;

/**
 * 延迟返回 控制
 */
public final class BackPressActivityUtils {
    // 防止连续点击的间隔
    private static final long DELAY_NANOSECOND = 500 * 1000 * 1000;
    private static boolean isFirstTime = true;
    private static long lastBackPressableNanoTime;

    public static boolean isBackPressable() {
        long nanoTime = System.nanoTime();
        boolean backPressable = isFirstTime || ((nanoTime - lastBackPressableNanoTime) > DELAY_NANOSECOND);
        if (isFirstTime) {
            isFirstTime = false;
        }
        if (backPressable) {
            // Only accepted presses move the window: with presses at 0, 0.3 and 0.6 s, the second
            // is refused and the third passes.
            lastBackPressableNanoTime = nanoTime;
        }
        return backPressable;
    }
}
