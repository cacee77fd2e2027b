/*
 * Exports process-log records (ProcessLog) inside a half-open time window, capped by a MAX_LINE of
 * 100,000. export(startTime, endTime) builds the time condition, takes its column names from
 * ProcessLog.COLUMNS, and returns the metric store's result unwrapped. Errors are logged and yield
 * null, and the no-argument export always returns null.
 */
package com.fr.plugin.overseas.cloud.analytics.export;

import com.fr.analysis.cloud.AnalysisExportTask;
import com.fr.general.data.DataModel;
import com.fr.intelli.record.MetricRegistry;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.overseas.cloud.analytics.core.message.ProcessLog;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程日志
 */
public class OvProcessLogExportTask implements AnalysisExportTask {

    private static final String TIME = "time";
    private static final int MAX_LINE = 100_000;

    @Override
    public String getName() {
        return  NAME;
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
            // Rows at startTime are included and rows at endTime are not, so consecutive windows
            // cover each time once.
            condition.addRestriction(RestrictionFactory.and(
                    RestrictionFactory.gte(TIME, startTime),
                    RestrictionFactory.lt(TIME, endTime)
            ));

            List<DataColumn> dataColumns = new ArrayList<>();
            // Column names are read from ProcessLog itself, so this list follows that class's
            // declaration.
            for (String column : ProcessLog.COLUMNS) {
                dataColumns.add(new DataColumn(column));
            }
            // The result is returned directly; no HashResultSet is applied and null passes
            // through.
            return MetricRegistry.getMetric().findWithMetaData(ProcessLog.class, condition, dataColumns);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return null;
    }

    public static final String NAME = "processLog";
    private static final long serialVersionUID = 1716754204675630586L;
}
