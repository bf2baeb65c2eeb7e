/*
 * Unboxes a nullable Boolean, mapping null to the caller's default or, in the one-argument form,
 * to false.
 */
package com.veltadex.mentor.common.view.util;

import androidx.annotation.Nullable;

/**
 * Boolean's util functions.
 */
public final class BooleanUtils {

    public static boolean booleanValue(@Nullable Boolean aBoolean, boolean defValue) {
        return (aBoolean != null) ? aBoolean : defValue;
    }

    public static boolean booleanValue(@Nullable Boolean aBoolean) {
        return booleanValue(aBoolean, false);
    }

}
