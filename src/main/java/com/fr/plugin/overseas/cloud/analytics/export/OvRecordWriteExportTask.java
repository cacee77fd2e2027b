/*
 * Exports write records (WriteMessage) for a time range through ExportUtils.getResultSet. COLUMNS
 * is fixed once at class load from the names ColumnsHelper keeps for WriteMessage. A non-null
 * result is wrapped in a HashResultSet with the username and ip column names, and null is returned
 * as null. getMaxLine reports 1,000,000, and the no-argument export always returns null.
 */
package com.fr.plugin.overseas.cloud.analytics.export;

import com.fr.analysis.cloud.AnalysisExportTask;
import com.fr.analysis.cloud.impl.HashResultSet;
import com.fr.decision.log.WriteMessage;
import com.fr.general.data.DataModel;
import com.fr.plugin.overseas.cloud.analytics.core.utils.ColumnsHelper;
import com.fr.plugin.overseas.cloud.analytics.core.utils.ExportUtils;

import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;

/**
 * @Description  写入策略统计
 */
public class OvRecordWriteExportTask implements AnalysisExportTask {

    private static final int MAX_LINE = 1000000;
    private static final String TIME = "time";
    public static final String NAME = "recordWrite";
    /**
     * Computed once by passing WriteMessage and these names to ColumnsHelper.makeSureColumnExist;
     * export uses the returned array, so that helper decides the queried columns.
     */
    private static final String[] COLUMNS = ColumnsHelper.makeSureColumnExist(WriteMessage.class,
            "username",
            "tname",
            "time",
            "result",
            "ip",
            "displayName",
            "browser",
            "consume",
            "body"
    );
    /**
     * Shared immutable-size list, created once for all calls.
     */
    private static final List<String> HASH_COLUMNS = Arrays.asList("username", "ip");

    @Override
    public String getName() {
        return NAME;
    }

    public DataModel export() {
        return null;
    }

    @Override
    public Object export(long startTime, long endTime) {
        // The time filter and the query itself are delegated to ExportUtils, keyed on the TIME
        // column.
        ResultSet resultSet = ExportUtils.getResultSet(TIME,
                startTime,
                endTime,
                COLUMNS,
                WriteMessage.class);
        // A HashResultSet is created only around a real result; otherwise null goes back.
        return null != resultSet ? new HashResultSet(resultSet, HASH_COLUMNS) : null;
    }

    @Override
    public int getMaxLine() {
        return MAX_LINE;
    }

    private static final long serialVersionUID = -1424755710348749584L;
}
