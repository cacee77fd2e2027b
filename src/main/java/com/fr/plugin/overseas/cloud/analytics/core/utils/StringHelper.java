/*
 * String helpers beyond StringUtils. They join array slices with a separator, strip blank lines
 * along with tab and carriage-return characters, and pick non-empty lines in a row range. They
 * also count regex matches, drop one leading slash or backslash, and remove the last character.
 * Null input yields null, 0 or an empty string depending on the helper.
 */
package com.fr.plugin.overseas.cloud.analytics.core.utils;

import com.fr.stable.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helper class for the necessary methods, more than {@link StringUtils}
 */
public class StringHelper {

    public static final String POINT = ".";

    private static final Pattern PATTERN = Pattern.compile("[\t\r\n]");
    private static final int ZERO = 0;

    public static String join(Object[] array, String split) {
        return array == null ? null : join(array, split, 0, array.length);
    }

    public static String join(Object[] array, String split, int startIndex, int endIndex) {
        if (array == null) {
            return null;
        } else {
            if (split == null) {
                split = StringUtils.EMPTY;
            }

            // The range runs from startIndex inclusive to endIndex exclusive. An empty or reversed
            // range gives an empty string, and indexes outside the array throw. For example, {a,
            // null, c} joined by a comma gives a,,c, because a null element adds nothing but keeps
            // its separator.
            int bufSize = endIndex - startIndex;
            if (bufSize <= 0) {
                return StringUtils.EMPTY;
            } else {
                StringBuilder buf = new StringBuilder();

                for (int i = startIndex; i < endIndex; ++i) {
                    if (i > startIndex) {
                        buf.append(split);
                    }

                    if (array[i] != null) {
                        buf.append(array[i]);
                    }
                }

                return buf.toString();
            }
        }
    }

    public static String removeBlankLinesAndSpaces(String content) {
        if (content == null) {
            return null;
        }
        StringBuilder buf = new StringBuilder();
        // Splits on \n, then removes tabs and \r inside each line and trims it. Windows line
        // endings and blank lines therefore vanish. For " a \r\n\r\n b" the result is a\nb.
        String[] strArray = content.split("\n");
        int i = 0;
        for (String l : strArray) {
            l = PATTERN.matcher(l).replaceAll(StringUtils.EMPTY).trim();
            if (StringUtils.isNotEmpty(l)) {
                if (i > 0) {
                    buf.append("\n");
                }
                buf.append(l);
                i++;
            }
        }
        return buf.toString();
    }

    /**
     * 返回从rowb(包含)到rowe(不包含)之间的非空行
     */
    public static String selectLines(String content, int rowb, int rowe) {
        if (content == null) {
            return null;
        }
        // Row bounds are clamped to the line count, so rows 2 to 10 of a three-line text read only
        // row 2. Empty lines in the range are skipped.
        if (rowb > rowe) {
            return StringUtils.EMPTY;
        }
        String[] strArray = content.split("\n");
        if (rowb < 0) {
            rowb = 0;
        }
        if (rowe > strArray.length) {
            rowe = strArray.length;
        }
        StringBuilder buf = new StringBuilder();
        for (int i = rowb; i < rowe; i++) {
            if (StringUtils.isNotEmpty(strArray[i])) {
                if (buf.length() > 0) {
                    buf.append("\n");
                }
                buf.append(strArray[i]);
            }
        }
        return buf.toString();
    }

    public static int getWordCount(String str, String reg) {
        if (str == null || reg == null) {
            return 0;
        }
        int count = 0;
        // reg is compiled on every call and matches do not overlap, so counting aa in aaaa gives
        // 2.
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(str);
        while (m.find()) {
            count++;
        }
        return count;
    }

    public static String convertToStandardName(String oname) {
        // Only one leading separator is removed, so //x becomes /x.
        return StringUtils.isNotEmpty(oname) &&
                (oname.startsWith("/") || oname.startsWith("\\")) ? oname.substring(1) : oname;
    }

    public static String deleteLastChar(String str) {
        if (str == null || str.length() == 0) {
            return StringUtils.EMPTY;
        }
        return str.substring(ZERO, str.length() - 1);
    }
}
