package com.veltadex.mentor.common.view.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp to px and screen size. {@link #init(Context)} takes the metrics of the activity's display;
 * until then the system metrics are used.
 */
public final class DensityUtil {

    private static DisplayMetrics displayMetrics;

    private DensityUtil() {
    }

    public static void init(Context context) {
        displayMetrics = context.getResources().getDisplayMetrics();
    }

    private static DisplayMetrics getDisplayMetrics() {
        return displayMetrics != null ? displayMetrics : Resources.getSystem().getDisplayMetrics();
    }

    /**
     * Rounded to the nearest pixel.
     */
    public static int dip2px(float dpValue) {
        return (int) (dpValue * getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(int dpValue) {
        return dip2px((float) dpValue);
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }
}
