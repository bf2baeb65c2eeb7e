package com.veltadex.mentor.core.screen;

import android.content.Context;
import android.util.DisplayMetrics;

import com.veltadex.mentor.common.helper.ApplicationHelper;

/**
 * The screen's size in pixels and its density, read from the display once init (or prepare,
 * with the application context) has run.
 */
public final class ScreenSizeManager {

    /** Width and height in pixels, density as DisplayMetrics gives it. */
    public static final class ScreenSize {
        public int width;
        public int height;
        public float density;

        @Override
        public String toString() {
            return "ScreenSize{width=" + width + ", height=" + height + ", density=" + density + "}";
        }
    }

    private static final ScreenSizeManager INSTANCE = new ScreenSizeManager();

    /** The app's cache folder with a trailing '/', where the old screens keep temporary images. */
    public static final String cacheDirPath = cacheFolder();
    public static final String cacheDirectory = cacheDirPath;
    public static final String storageDir = cacheDirPath;
    public static final String dirPath = cacheDirPath;

    private final ScreenSize screenSize = new ScreenSize();

    private ScreenSizeManager() {
    }

    public static ScreenSizeManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenSize.width = metrics.widthPixels;
        screenSize.height = metrics.heightPixels;
        screenSize.density = metrics.density;
    }

    public void prepare() {
        Context context = ApplicationHelper.getApplicationContext();
        if (context != null) {
            init(context);
        }
    }

    public ScreenSize getScreenSize() {
        return screenSize;
    }

    private static String cacheFolder() {
        Context context = ApplicationHelper.getApplicationContext();
        java.io.File folder = context != null ? context.getCacheDir() : new java.io.File(System.getProperty("java.io.tmpdir"));
        return folder.getAbsolutePath() + "/";
    }
}
