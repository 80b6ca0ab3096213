package com.zensaza.wifi;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A number rounded half up to the given decimals.
 */
public class NumberFormatter {

    public static String format(double value, int decimals) {
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }
}
