package com.veltadex.mentor.feature.login.utils;

import android.text.TextUtils;

/**
 * Mobile numbers as shown on screen.
 */
public final class MobileUtil {

    private MobileUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Hides the middle four digits of an 11-digit number (138****0000). Anything else, such as the
     * "- -" / "未绑定" placeholders, is returned unchanged.
     */
    public static String getProcessedMobile(String mobile) {
        if (TextUtils.isEmpty(mobile) || mobile.length() != 11 || !TextUtils.isDigitsOnly(mobile)) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }
}
