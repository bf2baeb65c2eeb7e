package com.veltadex.mentor.common.view.textstyle;

import java.util.regex.Pattern;

/**
 * Link patterns for Linkify. AUTOLINK_WEB_URL finds http(s) links and bare www. addresses, and
 * stops at whitespace and at Chinese text or punctuation that often follows a link directly.
 */
public final class CustomPatterns {

    public static final Pattern AUTOLINK_WEB_URL = Pattern.compile(
            "((?:https?://|www\\.)[a-zA-Z0-9\\-._~:/?#\\[\\]@!$&'()*+,;=%]+)");

    private CustomPatterns() {
    }
}
