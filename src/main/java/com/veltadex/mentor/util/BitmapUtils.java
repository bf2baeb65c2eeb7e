package com.veltadex.mentor.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Scales bitmaps and saves them as JPEG files (avatars before upload). */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /** The bitmap scaled to width x height; null stays null. */
    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return resize(bitmap, width, height);
    }

    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return resize(bitmap, width, height);
    }

    /** Writes the bitmap to path as JPEG; false when there is no bitmap or writing fails. */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }
}
