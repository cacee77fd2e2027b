/*
 * Exports SQL execution records (TemplateSQLMessage) whose time lies in a half-open window.
 * export(startTime, endTime) builds the time condition, turns the fixed COLUMNS into DataColumns,
 * and returns the metric store's result as it comes back, with no HashResultSet wrapping. Failures
 * are logged and give null, and the no-argument export always returns null.
 */
package com.fr.plugin.overseas.cloud.analytics.export;

import com.fr.analysis.cloud.AnalysisExportTask;
import com.fr.general.data.DataModel;
import com.fr.intelli.record.MetricRegistry;
import com.fr.log.FineLoggerFactory;
import com.fr.log.message.TemplateSQLMessage;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 海外版统计SQL数据
 */
public class OvExecuteSqlMessageExportTask implements AnalysisExportTask {


    private static final String TIME = "time";
    private static final int MAX_LINE = 1_000_000;
    /**
     * Requested columns in query order; each must be a field of TemplateSQLMessage.
     */
    private static final String[] COLUMNS = {
            "time",
            "executeid",
            "dsname",
            "sqltime",
            "rows",
            "columns",
            "connection",
            "connectionID"
    };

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
            // Includes rows with time equal to startTime and excludes those equal to endTime.
            condition.addRestriction(RestrictionFactory.and(
                    RestrictionFactory.gte(TIME, startTime),
                    RestrictionFactory.lt(TIME, endTime)
            ));

            List<DataColumn> dataColumns = new ArrayList<>();
            for (String column : COLUMNS) {
                dataColumns.add(new DataColumn(column));
            }
            // The result goes back unwrapped; a null from the store reaches the caller unchanged.
            return MetricRegistry.getMetric().findWithMetaData(TemplateSQLMessage.class, condition, dataColumns);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return null;
    }

    public static final String NAME = "executeSql";
    private static final long serialVersionUID = -1351424616125375170L;
}
