package com.veltadex.mentor.util;

/** The full address of an image the API names by its key or path (ImageUrlHelper). */
public final class ImageUrlBuilder {

    private ImageUrlBuilder() {
    }

    public static String getImageUrl(String image) {
        return ImageUrlHelper.getImageUrl(image);
    }
}
