package com.veltadex.mentor.api;

import android.app.Activity;

import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.model.Cookie;

/** Asks the old API for its web cookie; the current services hand out none (told as an error). */
public final class CookieRequestManager {

    private static final CookieRequestManager INSTANCE = new CookieRequestManager();

    private CookieRequestManager() {
    }

    public static CookieRequestManager getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        UserManager.getInstance().setActivity(activity);
    }

    public void retrieveCookie(RequestCallback<Cookie> callback) {
        UserManager.reportUnsupported(callback, "暂不支持");
    }
}
