package com.veltadex.mentor.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** A meet's duration (minutes) as hours for "约…小时": 60 gives "1", 90 gives "1.5". */
public final class DurationFormatter {

    private DurationFormatter() {
    }

    public static String format(int minutes) {
        return BigDecimal.valueOf(minutes)
                .divide(BigDecimal.valueOf(60), 1, RoundingMode.HALF_UP)
                .stripTrailingZeros()
                .toPlainString();
    }
}
