/*
 * Reads metric records of an entity class for a time window with chosen columns. It builds a
 * condition on a time column that includes the start and excludes the end. It wraps each column
 * name as a DataColumn and passes both to the metric registry query.
 */
package com.fr.plugin.overseas.cloud.analytics.core.utils;

import com.fr.intelli.record.MetricException;
import com.fr.intelli.record.MetricRegistry;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class ExportUtils {

    public static QueryCondition queryBetweenStartEnd(String timeCol, long start, long end) {
        QueryCondition qc = QueryFactory.create();
        // Because the range is half-open, consecutive windows such as one day and the next share a
        // boundary without counting a row twice.
        qc.addRestriction(RestrictionFactory.and(RestrictionFactory.gte(timeCol, start),
                RestrictionFactory.lt(timeCol, end)));
        return qc;
    }

    public static List<DataColumn> getDataColumns(String[] columnNames) {
        List<DataColumn> dataColumns = new ArrayList<DataColumn>();
        for (String col : columnNames) {
            dataColumns.add(new DataColumn(col));
        }
        return dataColumns;
    }

    public static <T> ResultSet getResultSet(String timeCol, long start, long end, String[] columnNames, Class<T> clazz) {
        QueryCondition qc = queryBetweenStartEnd(timeCol, start, end);
        List<DataColumn> dataColumns = getDataColumns(columnNames);
        ResultSet resultSet = null;
        try {
            resultSet = MetricRegistry.getMetric().findWithMetaData(clazz, qc, dataColumns);
        } catch (MetricException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return resultSet;
    }
}
