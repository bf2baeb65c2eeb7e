/*
 * Checks whether a URL's host is service.example or one of its subdomains, and adds an http scheme
 * to bare URLs.
 */
package com.veltadex.mentor.common.view.helper;

import android.net.Uri;

public final class UrlHandleHelper {

    private static final String ZAIH_HOST = "service.example";

    private static boolean isZaihHost(String host) {
        // The leading dot keeps a host such as "otherservice.example" from matching.
        return host != null && (ZAIH_HOST.equals(host) || host.endsWith("." + ZAIH_HOST));
    }

    public static boolean isFromZaih(String url) {
        return isZaihHost(Uri.parse(url).getHost());
    }

    public static String genUrlWithScheme(String url) {
        if (url.startsWith("http://")) {
            return url;
        }
        if (url.startsWith("https://")) {
            return url;
        }
        return "http://" + url;
    }

}
