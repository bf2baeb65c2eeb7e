/*
 * One static method replaces null with empty text and then picks the Html.fromHtml overload by SDK
 * level.
 */
package com.veltadex.mentor.common.view.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/**
 * Html.fromHtml for every API level; null gives empty text.
 */
public final class HtmlUtils {

    private HtmlUtils() {
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String source) {
        String html = source == null ? "" : source;
        // From Android N the one-argument call is deprecated; FROM_HTML_MODE_LEGACY keeps the
        // older call's paragraph spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}
