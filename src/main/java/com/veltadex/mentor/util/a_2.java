package com.veltadex.mentor.util;

/** The full address of an image the API names by its key or path (ImageUrlHelper). */
public final class a_2 {

    private a_2() {
    }

    public static String a(String image) {
        return ImageUrlHelper.getImageUrl(image);
    }
}
