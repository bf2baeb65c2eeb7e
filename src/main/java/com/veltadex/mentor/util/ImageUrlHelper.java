package com.veltadex.mentor.util;

import android.text.TextUtils;

/**
 * Turns an image reference of the old API into a URL to load: full URLs stay as they are, a bare
 * key (what an upload returns) is taken from the image host the old screens upload to.
 */
public final class ImageUrlHelper {

    private static final String IMAGE_HOST = "http://images.example/";

    private ImageUrlHelper() {
    }

    public static String getImageUrl(String url) {
        if (TextUtils.isEmpty(url) || url.contains("://")) {
            return url;
        }
        return IMAGE_HOST + (url.startsWith("/") ? url.substring(1) : url);
    }
}
