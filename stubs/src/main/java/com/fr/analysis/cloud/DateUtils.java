// Stand-in for the host's cloud analysis dates: yesterday, last month and this month as text.
package com.fr.analysis.cloud;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class DateUtils {

    public static String getPrevDayString(String pattern) {
        return LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern(pattern));
    }

    public static String getPrevMonthString(String pattern) {
        return LocalDate.now().minusMonths(1).format(DateTimeFormatter.ofPattern(pattern));
    }

    public static String getMonthString(String pattern) {
        return LocalDate.now().format(DateTimeFormatter.ofPattern(pattern));
    }
}
