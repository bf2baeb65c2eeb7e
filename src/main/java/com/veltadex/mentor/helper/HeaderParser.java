package com.veltadex.mentor.helper;

/**
 * Reads numbers from response headers (e.g. Total-Count of a list); a missing or unreadable
 * header counts as 0.
 */
public final class HeaderParser {

    private HeaderParser() {
    }

    public static int parseInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
