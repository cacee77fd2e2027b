/*
 * Exports consume-point records whose time falls in a requested window, for the analytics export
 * framework. export(startTime, endTime) builds a half-open time condition and requests the fixed
 * COLUMNS for ConsumePoint from the metric store. It wraps any result in a HashResultSet together
 * with the username and ip column names. getName and getMaxLine report the task key and the
 * MAX_LINE value, and the no-argument export always returns null.
 */
package com.fr.plugin.overseas.cloud.analytics.export;

import com.fr.analysis.cloud.AnalysisExportTask;
import com.fr.analysis.cloud.impl.HashResultSet;
import com.fr.general.data.DataModel;
import com.fr.intelli.record.ConsumePoint;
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
 * @Description 英文版统计任务
 */
public class OvConsumePointExportTask implements AnalysisExportTask {

    private static final String TIME = "time";
    private static final int MAX_LINE = 1_000_000;
    private static final String[] COLUMNS = {
            "id",
            "source",
            "time",
            "username",
            "ip",
            "finish",
            "consume",
            "memory",
            "title",
            "text",
            "type",
            "comment",
            "body"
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
            // The window is half-open: with startTime 1000 and endTime 2000, a row at 1000 is
            // included and one at 2000 is not, so back-to-back windows never share a row.
            condition.addRestriction(RestrictionFactory.and(
                    RestrictionFactory.gte(TIME, startTime),
                    RestrictionFactory.lt(TIME, endTime)
            ));

            List<DataColumn> dataColumns = new ArrayList<>();
            // One DataColumn per name, kept in COLUMNS order.
            for (String column : COLUMNS) {
                dataColumns.add(new DataColumn(column));
            }

            // The query is scoped to ConsumePoint records, so the names in COLUMNS must be fields
            // of that record type.
            ResultSet resultSet = MetricRegistry.getMetric().findWithMetaData(ConsumePoint.class, condition, dataColumns);
            if (resultSet == null){
                return null;
            }
            // Both names also appear in COLUMNS, which is the list the query requests.
            List<String> hashColumns = new ArrayList<>();
            hashColumns.add("username");
            hashColumns.add("ip");
            return new HashResultSet(resultSet, hashColumns);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return null;
    }

    public static final String NAME = "consumePoint";
    private static final long serialVersionUID = 1734209146137695432L;
}
