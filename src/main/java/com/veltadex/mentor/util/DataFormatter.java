package com.veltadex.mentor.util;

import android.text.TextUtils;

/**
 * Texts the old profile screens show for raw values.
 */
public final class DataFormatter {

    private DataFormatter() {
    }

    /** An age in years as shown on a profile ("28岁"). */
    public static String formatAge(String age) {
        return TextUtils.isEmpty(age) ? age : age + "岁";
    }
}
