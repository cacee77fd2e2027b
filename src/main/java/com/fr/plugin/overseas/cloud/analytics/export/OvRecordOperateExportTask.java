/*
 * Exports operation-record entries (OperateMessage) for a time range through
 * ExportUtils.getResultSet, which is given the time column name, both bounds, COLUMNS and the
 * message class. A non-null result is wrapped in a HashResultSet along with HASH_COLUMNS, and a
 * null result stays null. The no-argument export always returns null.
 */
package com.fr.plugin.overseas.cloud.analytics.export;

import com.fr.analysis.cloud.AnalysisExportTask;
import com.fr.analysis.cloud.impl.HashResultSet;
import com.fr.decision.record.OperateMessage;
import com.fr.general.data.DataModel;
import com.fr.plugin.overseas.cloud.analytics.core.utils.ExportUtils;

import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;

/**
 * @Description 日志 （管理、应用等）操作记录统计数据
 */
public class OvRecordOperateExportTask implements AnalysisExportTask {

    public static final String NAME = "recordOperate";
    private static final String TIME = "time";
    private static final int MAX_LINE = 1000000;
    /**
     * Names requested from OperateMessage; both HASH_COLUMNS entries are among them.
     */
    private static final String[] COLUMNS = {
            "type",
            "item",
            "operate",
            "username",
            "ip",
            "time"
    };
    /**
     * Built once and shared by every export call.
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
        // Query building, the time filter and error handling all happen in ExportUtils, not here.
        ResultSet resultSet = ExportUtils.getResultSet(TIME,
                startTime,
                endTime,
                COLUMNS,
                OperateMessage.class);
        // Null means there is nothing to wrap, and the caller receives null.
        return null != resultSet ? new HashResultSet(resultSet, HASH_COLUMNS) : null;
    }

    @Override
    public int getMaxLine() {
        return MAX_LINE;
    }

    private static final long serialVersionUID = -8226292594710926299L;
}
