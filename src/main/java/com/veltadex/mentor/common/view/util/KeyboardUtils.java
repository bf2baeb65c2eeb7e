package com.veltadex.mentor.common.view.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

/**
 * Help to show or hide the keyboard.
 */
public final class KeyboardUtils {

    /**
     * Hide the keyboard.
     *
     * @param activity the current activity.
     * @param view the cursor view.
     */
    public static void hideSoftInput(@Nullable Activity activity, @Nullable View view) {
        if (null != activity) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm && null != view) {
                // A null view makes this a no-op. Flag 0 adds no hide restriction, so a keyboard
                // shown with SHOW_FORCED is hidden too.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Show the keyboard.
     *
     * @param activity the current activity.
     * @param view the cursor view.
     */
    public static void showSoftInput(@Nullable Activity activity, @Nullable View view) {
        if (null != activity) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm && null != view) {
                // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, for example by
                // hideSoftInput with flag 0.
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            }
        }
    }

    /**
     * Hide the keyboard.
     *
     * @param activity the current activity.
     */
    public static void hideSoftInput(@Nullable Activity activity) {
        if (null != activity) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm) {
                // Skips the call when no view is active in the input method.
                if (imm.isActive()) {
                    Window window = activity.getWindow();
                    if (null != window) {
                        // The decor view's token is used, so no focused view is needed.
                        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
                    }
                }
            }
        }
    }
}
