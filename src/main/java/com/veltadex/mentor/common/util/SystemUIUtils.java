/*
 * Switches an Activity between fullscreen and normal display. hideSystemUI sets or clears the
 * window's fullscreen flag. On API 16 and later it also sets the decor view's system UI visibility
 * flags. If the activity, window or decor view is null, that step is skipped.
 */
package com.veltadex.mentor.common.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class SystemUIUtils {
    private SystemUIUtils() {
        // Throwing here blocks instantiation even through reflection.
        throw new IllegalStateException("Utility class");
    }

    public static void hideSystemUI(final Activity activity, final boolean hide) {
        if (activity != null) {
            final Window window = activity.getWindow();
            if (window != null) {
                setFlagsForWindows(window, hide);
                // The decor-view visibility flags below need API 16, so older devices get only the
                // window flag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    setSystemUIVisibilityForDecorView(window, hide);
                }
            }
        }
    }

    private static void setFlagsForWindows(final Window window, final boolean hide) {
        if (hide) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private static void setSystemUIVisibilityForDecorView(final Window window, final boolean hide) {
        final View decorView = window.getDecorView();
        if (decorView != null) {
            // Because this starts at 0, showing the UI clears every system UI visibility flag on
            // the decor view, not only the ones set when hiding.
            int systemUIVisibility = 0;
            if (hide) {
                // Immersive sticky needs API 19. Older versions hide the status and navigation
                // bars without it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    systemUIVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                } else {
                    systemUIVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                }
            }
            decorView.setSystemUiVisibility(systemUIVisibility);
        }
    }
}
