/*
 * Formats any value that GeneralUtils can turn into a number, using a DecimalFormat pattern. It
 * returns an empty string when no number results.
 */
package com.fr.plugin.overseas.cloud.analytics.core.utils;

import com.fr.general.GeneralUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class NumberUtils {
    private static final String DEFAULT_PATTERN = "0.####";

    public static String format(Object number) {
        return format(number, DEFAULT_PATTERN);
    }

    public static String format(Object number, String pattern) {
        Number realNumber = GeneralUtils.objectToNumber(number, true);
        if (realNumber != null) {
            DecimalFormat decimalFormat = new DecimalFormat(pattern);
            // Half-up rounding replaces DecimalFormat's half-even default, so with pattern 0 a
            // value of 2.5 gives 3 rather than 2.
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            return decimalFormat.format(realNumber);
        } else {
            return "";
        }
    }
}
