/*
 * Turns <em> highlight tags into font tags with a fixed colour, passing null through.
 */
package com.veltadex.mentor.feature.search.model.util;

public final class SearchItemTextUtils {

    public static String preProcess(String text) {
        return text == null ? null : text.replace("<em>", "<font color=\"#f85f48\">").replace("</em>", "</font>");
    }
}
