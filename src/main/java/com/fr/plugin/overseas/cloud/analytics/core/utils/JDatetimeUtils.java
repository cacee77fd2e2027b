/*
 * Works out calendar days and months for monthly export archives kept under
 * treasures/treas<YYYYMM>/treas<YYYYMMDD> plus the zip suffix. getLackDates lists a month's folder
 * and returns the days that have no archive. It takes the day range from getFirstDay and
 * getLastDay, where the last day of the current month is today. Other helpers compare months with
 * the current clock, expand a month range into year-month beans, and render year-month text as
 * YYYYMM.
 */
package com.fr.plugin.overseas.cloud.analytics.core.utils;

import com.fr.io.repository.FineFileEntry;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.plugin.overseas.cloud.analytics.core.constant.CloudAnalyticsConstants;
import com.fr.plugin.overseas.cloud.analytics.webservice.bean.OvCloudAnalyticsTimeBean;
import com.fr.stable.StableUtils;
import com.fr.third.jodd.datetime.JDateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JDatetimeUtils {
    private static final String TREASURES_PATH = "treasures";
    private static final String FILE_NAME = "treas";
    private static final String ZIP_SUFFIX = CloudAnalyticsConstants.ZIP_SUFFIX;

    /**
     * The month is zero-padded, so month 3 gives a folder ending in 03 and a file name built from
     * the day in YYYYMMDD.
     */
    public static String getExportPath(JDateTime jDateTime, int year, int month) {
        return StableUtils.pathJoin(TREASURES_PATH, FILE_NAME + getSpecificMonth(year, month), FILE_NAME + jDateTime.toString("YYYYMMDD") + CloudAnalyticsConstants.ZIP_SUFFIX);
    }

    public static List<JDateTime> getLackDates(int year, int month) {
        List<String> treasures = new ArrayList<String>();
        String path = StableUtils.pathJoin(TREASURES_PATH, FILE_NAME + getSpecificMonth(year, month));
        if (ResourceIOUtils.isDirectory(path)) {
            for (FineFileEntry treas : ResourceIOUtils.listEntry(path)) {
                treasures.add(treas.getName());
            }
        }
        List<JDateTime> dates = getSpecificDates(getFirstDay(year, month), getLastDay(year, month));
        List<JDateTime> lackDates = new ArrayList<JDateTime>();
        for (JDateTime	jDateTime : dates) {
            if (!treasures.contains(FILE_NAME + jDateTime.toString("YYYYMMDD") + ZIP_SUFFIX)) {
                lackDates.add(jDateTime);
            }
        }
        // For the current month, today is appended unless already missing, so it is exported again
        // even when its file exists.
        if (isCurrentMonth(year, month)) {
            if (!lackDates.contains(getLastDay(year, month))) {
                lackDates.add(getLastDay(year, month));
            }
        }
        return lackDates;
    }

    public static boolean isFutureMonth(int year, int month) {
        JDateTime now = new JDateTime();
        int currentYear = now.getYear();
        int currentMonth = now.getMonth();
        // Year is compared first and month only within the same year, so any later year counts as
        // future whatever its month.
        return year > currentYear || (year == currentYear && month > currentMonth);
    }

    private static boolean isCurrentMonth(int year, int month) {
        JDateTime now = new JDateTime();
        // Both sides are YYYYMM text, so month 3 must read 03 on each side for the match.
        return now.toString("YYYYMM").equals(getSpecificMonth(year, month));
    }

    private static String getSpecificMonth(int year, int month) {
        return year + String.format("%02d", month);
    }

    public static JDateTime getFirstDay(int year, int month) {
        return new JDateTime().set(year, month, 1);
    }

    public static JDateTime getLastDay(int year, int month) {
        if (isCurrentMonth(year, month)) {
            // For the current month the range ends today, so days after today are never reported
            // as lacking.
            return new JDateTime(year, month, new JDateTime().getDay());
        } else {
            // Any other month ends one day before the first of the next month, which covers 28 to
            // 31 day months and leap years.
            return new JDateTime().set(year, month, 1).addMonth(1).subDay(1);
        }
    }

    private static List<JDateTime> getSpecificDates(JDateTime firstDay, JDateTime lastDay) {
        List<JDateTime> dates = new ArrayList<JDateTime>();
        long dayMillis = firstDay.getTimeInMillis();
        long lastDayMillis = lastDay.getTimeInMillis();
        // Both ends are inclusive, so a past 31-day month yields 31 dates and the current month
        // yields one per day up to today.
        while (dayMillis <= lastDayMillis) {
            dates.add(firstDay);
            // Steps by calendar day, so a day of 23 or 25 hours is still listed once.
            firstDay = firstDay.clone().addDay(1);
            dayMillis = firstDay.getTimeInMillis();
        }
        return dates;
    }

    public static int getDates(int year, int month) {
        return getSpecificDates(getFirstDay(year, month), getLastDay(year, month)).size();
    }

    /**
     * 返回包含start和end时间所在的整月按照“年月“格式的集合
     *
     * @param start
     * @param end
     * @return java.util.List<OvCloudAnalyticsTimeBean>
     */
    public static List<OvCloudAnalyticsTimeBean> getIncludedYearMonthBeans(OvCloudAnalyticsTimeBean start, OvCloudAnalyticsTimeBean end) {
        List<OvCloudAnalyticsTimeBean> includedYearMonth = new ArrayList<OvCloudAnalyticsTimeBean>();
        JDateTime startTime = new JDateTime(start.getYear(), start.getMonth(), 1);
        JDateTime endTime = new JDateTime(end.getYear(), end.getMonth(), 1);
        // Walks month by month from start to end inclusive. For start month 11 and end month 2 of
        // the next year it yields 11, 12, 1, 2. An end before the start yields an empty list.
        while (startTime.getYear() < endTime.getYear() ||
                (startTime.getYear() == endTime.getYear() && startTime.getMonth() <= endTime.getMonth())) {
            includedYearMonth.add(new OvCloudAnalyticsTimeBean(startTime.getYear(), startTime.getMonth()));
            startTime.addMonth(1);
        }
        return Collections.unmodifiableList(includedYearMonth);
    }

    public static boolean isFutureMonth(OvCloudAnalyticsTimeBean time) {
        JDateTime now = new JDateTime();
        int currentYear = now.getYear();
        int currentMonth = now.getMonth();
        int year = time.getYear();
        int month = time.getMonth();
        return year > currentYear || (year == currentYear && month > currentMonth);
    }

    public static int calculateDaysBetween(JDateTime dateTime1, JDateTime dateTime2) {
        return dateTime1.daysBetween(dateTime2);
    }

    public static String getStartYearMonth(List<OvCloudAnalyticsTimeBean> timeBeans) {
        // An empty list throws from get(0); with the list from getIncludedYearMonthBeans, the
        // first bean is the earliest month.
        OvCloudAnalyticsTimeBean cloudAnalyticsTimeBean = timeBeans.get(0);
        int year = cloudAnalyticsTimeBean.getYear();
        int month = cloudAnalyticsTimeBean.getMonth();
        return year + String.format("%02d", month);
    }

    public static String getLastYearMonth(List<OvCloudAnalyticsTimeBean> timeBeans) {
        OvCloudAnalyticsTimeBean cloudAnalyticsTimeBean = timeBeans.get(timeBeans.size() - 1);
        int year = cloudAnalyticsTimeBean.getYear();
        int month = cloudAnalyticsTimeBean.getMonth();
        return year + String.format("%02d", month);
    }

    public static String getYearMonth(OvCloudAnalyticsTimeBean timeBean) {
        int year = timeBean.getYear();
        int month = timeBean.getMonth();
        return year + String.format("%02d", month);
    }
}
