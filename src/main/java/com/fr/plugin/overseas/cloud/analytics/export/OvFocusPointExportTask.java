/*
 * Exports focus-point records (FocusPoint) inside a half-open time window. export(startTime,
 * endTime) builds a time condition, requests the fixed COLUMNS, and wraps a non-null result in a
 * HashResultSet given the username and ip column names. getName and getMaxLine report the task key
 * and the 1,000,000 MAX_LINE. Errors are logged and yield null, and the no-argument export always
 * returns null.
 */
package com.fr.plugin.overseas.cloud.analytics.export;

import com.fr.analysis.cloud.AnalysisExportTask;
import com.fr.analysis.cloud.impl.HashResultSet;
import com.fr.general.data.DataModel;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 行为点统计任务
 */
public class OvFocusPointExportTask implements AnalysisExportTask {

    private static final String TIME = "time";
    private static final String USERNAME = "username";
    private static final String IP = "ip";
    /**
     * The order here is the order in which DataColumns are built for the query.
     */
    private static final String[] COLUMNS = {
            "id",
            "time",
            "username",
            "ip",
            "source",
            "text",
            "title",
            "body"
    };
    private static final int MAX_LINE = 1_000_000;

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getMaxLine() {
        return MAX_LINE;
    }

    public DataModel export() {
        return null;
    }

    @Override
    public Object export(long startTime, long endTime) {
        try {
            final QueryCondition condition = QueryFactory.create();
            // With startTime 1000 and endTime 2000, rows at 1000 through 1999 match and a row at
            // 2000 does not.
            condition.addRestriction(RestrictionFactory.and(
                    RestrictionFactory.gte(TIME, startTime),
                    RestrictionFactory.lt(TIME, endTime)
            ));

            List<DataColumn> dataColumns = new ArrayList<>();
            for (String column : COLUMNS) {
                dataColumns.add(new DataColumn(column));
            }
            // The query is scoped to FocusPoint, so every name in COLUMNS must be a field of that
            // type.
            ResultSet resultSet = MetricRegistry.getMetric().findWithMetaData(FocusPoint.class, condition, dataColumns);
            // Without a result set there is nothing to wrap, so null is returned.
            if (resultSet == null){
                return null;
            }
            // Both names also appear in COLUMNS.
            List<String> hashColumns = new ArrayList<>();
            hashColumns.add("username");
            hashColumns.add("ip");
            return new HashResultSet(resultSet, hashColumns);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return null;
    }

    public static final String NAME = "focusPoint";
    private static final long serialVersionUID = -7254624413643776347L;
}
