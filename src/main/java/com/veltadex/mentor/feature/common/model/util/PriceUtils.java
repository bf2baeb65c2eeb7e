/*
 * Turns an amount in cents into a display string with trailing decimal zeros dropped. formatPrice
 * wraps the nullable variants and shows "--" when the amount is null. The Integer overload widens
 * to Long before formatting.
 */
package com.veltadex.mentor.feature.common.model.util;

import java.util.Locale;

public final class PriceUtils {

    public static String formatPrice(Integer totalInCent) {
        String value = formatPriceNullable(totalInCent);
        return value != null ? value : "--";
    }

    public static String formatPriceNullable(Integer priceInCent) {
        return priceInCent != null ? formatPriceNullable(Long.valueOf(priceInCent)) : null;
    }

    public static String formatPriceNullable(Long centFen) {
        if (centFen != null) {
            // Whole amounts print with no decimal point, and a zero in the last cent digit is
            // dropped. For example, 1200 gives "12" and 1250 gives "12.5". For 1205, 1205 % 100 =
            // 5 and 5 is not a multiple of 10, so the result is 12, 0 and 5, printed as "12.05".
            if (centFen % 100 == 0) {
                return String.format(Locale.getDefault(), "%d", centFen / 100);
            } else if (centFen % 10 == 0) {
                return String.format(Locale.getDefault(), "%d.%d", centFen / 100, centFen % 100 / 10);
            } else {
                return String.format(Locale.getDefault(), "%d.%d%d", centFen / 100, centFen % 100 / 10, centFen % 100 % 10);
            }
        } else {
            return null;
        }
    }

}
