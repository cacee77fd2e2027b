/*
 * Counts the distinct values of one column in a Swift message table within a time window, mainly
 * to get daily active users. deduplicationCount builds a group query with a single DISTINCT metric
 * and a numeric range filter on the time column. It runs the query through
 * SwiftQueryUtils.queryResultSet and returns only the first row. calculateDAU applies this to the
 * userId column of the ExecuteMessage table and turns that row into an int. Every failure is
 * logged and yields null or 0 instead of an exception.
 */
package com.fr.plugin.overseas.cloud.analytics.core.utils;

import com.fr.decision.log.ExecuteMessage;
import com.fr.log.FineLoggerFactory;
import com.fr.log.message.AbstractMessage;
import com.fr.swift.query.aggregator.AggregatorType;
import com.fr.swift.query.info.bean.element.MetricBean;
import com.fr.swift.query.info.bean.element.filter.impl.NumberInRangeFilterBean;
import com.fr.swift.query.info.bean.element.filter.impl.value.RangeFilterValueBean;
import com.fr.swift.query.info.bean.query.GroupQueryInfoBean;
import com.fr.swift.query.info.bean.type.MetricType;
import com.fr.swift.source.Row;
import com.fr.swift.source.SwiftResultSet;
import com.fr.swift.util.JpaAdaptor;

import java.util.Collections;
import java.util.UUID;

/**
 * Swift聚合计算工具
 */
public class SwiftCalculateUtils {

    /**
     * This is the column that getTimeFilter bounds, so any message class passed in must map to a
     * table that has it.
     */
    private static final String COL_TIME = "time";
    private static final String COL_USER_ID = "userId";

    /**
     * 去重计数
     */
    public static Row deduplicationCount(Class<? extends AbstractMessage> messageClazz, long startTime, long endTime, String colName) {
        // Returns the first result row, whose column 0 holds the distinct count, or null when the
        // query yields no row or throws.
        GroupQueryInfoBean queryInfoBean = new GroupQueryInfoBean();
        // A fresh random id is made on each call, so no two queries built here share an id.
        queryInfoBean.setQueryId(UUID.randomUUID().toString());
        queryInfoBean.setTableName(JpaAdaptor.getTableName(messageClazz));

        MetricBean metricBean = new MetricBean();
        // A GROUP metric with DISTINCT aggregation and no dimension beans collapses the whole
        // filtered table into one row holding the number of distinct colName values.
        metricBean.setMetricType(MetricType.GROUP);
        metricBean.setType(AggregatorType.DISTINCT);
        metricBean.setColumn(colName);
        queryInfoBean.setMetricBeans(Collections.singletonList(metricBean));

        queryInfoBean.setFilterInfoBean(getTimeFilter(startTime, endTime));
        SwiftResultSet resultSet = null;
        try {
            resultSet = SwiftQueryUtils.queryResultSet(queryInfoBean);
            // Only the first row is read, because without dimensions a single row is expected.
            if (resultSet.hasNext()) {
                return resultSet.getNextRow();
            }
        } catch (Exception e) {
            // Query errors are logged and the method falls through to return null.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            // resultSet is still null if queryResultSet threw, hence the check; close failures go
            // only to the debug log.
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().debug(e.getMessage(), e);
                }
            }
        }
        return null;
    }

    /**
     * 计算DAU
     *
     * @param startTime start
     * @param endTime   end
     * @return the number of daily active
     */
    public static int calculateDAU(long startTime, long endTime) {
        try {
            Row row = deduplicationCount(ExecuteMessage.class, startTime, endTime, COL_USER_ID);
            // A result of 0 covers three cases: no row, a null value, or any exception, such as a
            // ClassCastException when column 0 is not a Double.
            if (row == null) {
                return 0;
            }
            Object o = row.getValue(0);
            if (o == null) {
                return 0;
            }
            // The count arrives as a Double and is truncated, for example 42.0 becomes 42.
            return ((Double) o).intValue();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return 0;
    }

    private static NumberInRangeFilterBean getTimeFilter(long startTime, long endTime) {
        NumberInRangeFilterBean filterBean = new NumberInRangeFilterBean();
        filterBean.setColumn(COL_TIME);
        RangeFilterValueBean rangeFilterValueBean = new RangeFilterValueBean();
        // Both bounds are passed as decimal strings of the raw longs, so a startTime of 1000
        // becomes "1000".
        rangeFilterValueBean.setStart(String.valueOf(startTime));
        rangeFilterValueBean.setEnd(String.valueOf(endTime));
        filterBean.setFilterValue(rangeFilterValueBean);
        return filterBean;
    }
}
