/*
 * Exports completed-request records (ExecuteMessage) in a half-open time window, capped by a
 * MAX_LINE of 500,000. COLUMNS is fixed once when the class loads, from the names ColumnsHelper
 * keeps for ExecuteMessage. export(startTime, endTime) turns those names into DataColumns, queries
 * the metric store, and wraps a non-null result in a HashResultSet that is handed only the ip
 * column name. Exceptions are logged and give null, and the no-argument export always returns
 * null.
 */
package com.fr.plugin.overseas.cloud.analytics.export;

import com.fr.analysis.cloud.AnalysisExportTask;
import com.fr.analysis.cloud.impl.HashResultSet;
import com.fr.decision.log.ExecuteMessage;
import com.fr.general.data.DataModel;
import com.fr.intelli.record.MetricRegistry;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.overseas.cloud.analytics.core.utils.ColumnsHelper;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 统计已完成的请求数据
 */
public class OvExecuteMessageExportTask implements AnalysisExportTask {

    /**
     * Public constants for three of the requested columns; they feed COLUMNS exactly like the
     * literal names around them.
     */
    public static final String COLUMN_NODE = "node";
    public static final String COLUMN_ERROR = "error";
    public static final String COLUMN_WEB_INFO = "webInfo";
    private static final String TIME = "time";
    private static final int MAX_LINE = 500_000;
    /**
     * Computed once at class load by passing ExecuteMessage and these names to
     * ColumnsHelper.makeSureColumnExist. export iterates the returned array, so that helper's
     * result decides which columns are actually queried.
     */
    private static final String[] COLUMNS = ColumnsHelper.makeSureColumnExist(ExecuteMessage.class,
            "id",
            "tname",
            "displayName",
            "time",
            "memory",
            "type",
            "consume",
            "sqlTime",
            "reportId",
            "userId",
            "ip",
            "complete",
            "source",
            "browser",
            "sessionID",
            COLUMN_NODE,
            COLUMN_ERROR,
            COLUMN_WEB_INFO,
            "fineMarkId"
    );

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
            // Half-open range: a row at startTime is included, a row at endTime is left for the
            // next window.
            condition.addRestriction(RestrictionFactory.and(
                    RestrictionFactory.gte(TIME, startTime),
                    RestrictionFactory.lt(TIME, endTime)
            ));

            List<DataColumn> dataColumns = new ArrayList<>();
            for (String column : COLUMNS) {
                dataColumns.add(new DataColumn(column));
            }

            // A null result is returned to the caller as null without creating a HashResultSet.
            ResultSet resultSet = MetricRegistry.getMetric().findWithMetaData(ExecuteMessage.class, condition, dataColumns);
            if (resultSet == null) {
                return null;
            }
            // Only ip is named here; userId and sessionID are queried but not passed to
            // HashResultSet.
            List<String> hashColumns = new ArrayList<>();
            hashColumns.add("ip");
            return new HashResultSet(resultSet, hashColumns);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return null;
    }

    public static final String NAME = "execute";
    private static final long serialVersionUID = 1341858793561900940L;
}
