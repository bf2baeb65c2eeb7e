package com.veltadex.mentor.common.helper;

import android.content.Context;

/**
 * Holds the application context for code that has no context of its own (cookies, push, stats).
 * Set once by MentorApplication.onCreate.
 */
public final class ApplicationHelper {

    public static Context applicationContext;

    private ApplicationHelper() {
    }

    public static void init(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
