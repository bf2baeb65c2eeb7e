package com.veltadex.mentor.util;

import android.content.Context;

/** Converts dp to pixels for the screen's density. */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
