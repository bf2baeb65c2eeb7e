package com.veltadex.mentor.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.veltadex.mentor.model.Cookie;

/** Puts the API's cookie into the WebView cookies of its domain, so its web pages know the user. */
public final class CookieStore {

    private CookieStore() {
    }

    public static void saveCookie(Context context, String domain, Cookie cookie) {
        if (TextUtils.isEmpty(domain) || cookie == null || TextUtils.isEmpty(cookie.getName())) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(domain, cookie.getName() + "=" + cookie.getValue());
        cookieManager.flush();
    }
}
