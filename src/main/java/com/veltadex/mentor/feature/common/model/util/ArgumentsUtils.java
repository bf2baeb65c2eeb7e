/*
 * Builds and reads Android Bundle arguments that carry up to six optional string values, each
 * stored under a fixed key from a private key set. Callers put values in with the six-argument
 * newArguments and read each one back with its matching getter. Each getter delegates to the
 * null-tolerant getString. getString and getInteger are public and also accept arbitrary keys.
 */
package com.veltadex.mentor.feature.common.model.util;

import android.os.Bundle;

public final class ArgumentsUtils {

    /**
     * The key constants are private, so code outside this class reaches these entries through the
     * typed getters rather than by key name.
     */
    private interface Key {
        String SA_FROM                  = "sa-from";
        String SA_FROM_CATEGORY         = "sa-from-category";
        String SA_FROM_PATENT_CATEGORY  = "sa-from-parent-category";
        String SA_FROM_CONTENT          = "sa-from-content";
        String SA_FROM_ORDER            = "sa-from-order";
        String SA_FROM_TAG              = "sa-from-tag";
    }

    public static Bundle newArguments() {
        return new Bundle();
    }

    /**
     * A null parameter is skipped rather than stored, so the matching getter later finds no key
     * and returns null. Passing all nulls yields the same empty Bundle as the no-argument
     * overload.
     */
    public static Bundle newArguments(String saFrom,
                                      String saFromCategory,
                                      String saFromParentCategory,
                                      String saFromContent,
                                      String saFromOrder,
                                      String saFromTag) {
        Bundle arguments = new Bundle();
        if (saFrom != null) {
            arguments.putString(Key.SA_FROM, saFrom);
        }
        if (saFromCategory != null) {
            arguments.putString(Key.SA_FROM_CATEGORY, saFromCategory);
        }
        if (saFromParentCategory != null) {
            arguments.putString(Key.SA_FROM_PATENT_CATEGORY, saFromParentCategory);
        }
        if (saFromContent != null) {
            arguments.putString(Key.SA_FROM_CONTENT, saFromContent);
        }
        if (saFromOrder != null) {
            arguments.putString(Key.SA_FROM_ORDER, saFromOrder);
        }
        if (saFromTag != null) {
            arguments.putString(Key.SA_FROM_TAG, saFromTag);
        }
        return arguments;
    }

    public static String getString(Bundle arguments, String key) {
        // Returns null both for a null Bundle and for a missing key. A key holding a non-string
        // value also gives null, because Bundle.getString returns null on a type mismatch.
        return arguments != null && arguments.containsKey(key) ? arguments.getString(key) : null;
    }

    public static Integer getInteger(Bundle arguments, String key) {
        // The containsKey check is what makes a missing key come back as null instead of getInt's
        // default of 0. A key stored with a non-int value still yields 0.
        return arguments != null && arguments.containsKey(key) ? arguments.getInt(key) : null;
    }

    public static String getSaFrom(Bundle arguments) {
        return getString(arguments, Key.SA_FROM);
    }

    public static String getSaFromCategory(Bundle arguments) {
        return getString(arguments, Key.SA_FROM_CATEGORY);
    }

    public static String getSaFromParentCategory(Bundle arguments) {
        return getString(arguments, Key.SA_FROM_PATENT_CATEGORY);
    }

    public static String getSaFromContent(Bundle arguments) {
        return getString(arguments, Key.SA_FROM_CONTENT);
    }

    public static String getSaFromOrder(Bundle arguments) {
        return getString(arguments, Key.SA_FROM_ORDER);
    }

    public static String getSaFromTag(Bundle arguments) {
        return getString(arguments, Key.SA_FROM_TAG);
    }

}
