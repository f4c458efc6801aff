package com.bridetra.platform.single.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringUtil {

    /** Digits with an optional decimal part, e.g. "6", "0.85". */
    public static boolean isValidNumber(String text) {
        return text != null && text.matches("\\d+(\\.\\d+)?");
    }

    /** price × rate with two decimals: ("6", "0.85") → "5.10". */
    public static String applyDiscount(String price, String rate) {
        return new BigDecimal(price).multiply(new BigDecimal(rate))
                .setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The rate as a Chinese discount badge: "0.85" → "8.5折", "0.9" → "9折". */
    public static String formatDiscount(String rate) {
        return new BigDecimal(rate).multiply(BigDecimal.TEN).stripTrailingZeros().toPlainString() + "折";
    }
}
