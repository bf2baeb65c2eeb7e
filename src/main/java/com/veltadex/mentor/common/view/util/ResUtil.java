/*
 * Reads colors, drawables and strings from a Context's resources, choosing the theme-aware getters
 * on API 23 and later and the deprecated ones below that. The class cannot be instantiated.
 */
package com.veltadex.mentor.common.view.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

/**
 * Resources Util
 */
public final class ResUtil {

    public static int getColor(@NonNull Context context, @ColorRes int colorID) {
        // Passing a null theme resolves the resource without theme attributes, like the older
        // one-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getResources().getColor(colorID, null);
        } else {
            //noinspection deprecation
            return context.getResources().getColor(colorID);
        }
    }

    public static Drawable getDrawable(@NonNull Context context, @DrawableRes int drawableID) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getResources().getDrawable(drawableID, null);
        } else {
            //noinspection deprecation
            return context.getResources().getDrawable(drawableID);
        }
    }

    public static String getString(@NonNull Context context, @StringRes int stringID) {
        // An unknown ID throws Resources.NotFoundException to the caller; it is not caught here.
        return context.getResources().getString(stringID);
    }

    /**
     * Throwing rather than only being private also makes instantiation through reflection fail.
     */
    private ResUtil() {
        throw new IllegalStateException("ResUtil should not be init!");
    }
}
