/*
 * Exports template error records (TemplateErrorMessage) for a time range through
 * ExportUtils.getResultSet, using the time column and the fixed COLUMNS. A non-null result is
 * wrapped in a HashResultSet that is handed only the username column name, and null is returned
 * unchanged. getName and getMaxLine report the task key and the 1,000,000 limit, and the
 * no-argument export always returns null.
 */
package com.fr.plugin.overseas.cloud.analytics.export;

import com.fr.analysis.cloud.AnalysisExportTask;
import com.fr.analysis.cloud.impl.HashResultSet;
import com.fr.general.data.DataModel;
import com.fr.message.TemplateErrorMessage;
import com.fr.plugin.overseas.cloud.analytics.core.utils.ExportUtils;

import java.sql.ResultSet;
import java.util.Collections;
import java.util.List;

/**
 * @Description 报表报错的数据收集处理
 */
public class OvTemplateErrorExportTask implements AnalysisExportTask {

    private static final long serialVersionUID = -4213370019339463105L;
    public static final String NAME = "templateError";

    private static final int MAX_LINE = 1000000;

    /**
     * Requested from TemplateErrorMessage in this order; username is the only entry also listed in
     * HASH_COLUMNS.
     */
    private static final String[] COLUMNS = new String[]{
            "displayName",
            "tname",
            "time",
            "result",
            "code",
            "username",
            "platformDisplay"
    };

    /**
     * A one-element list that cannot change size.
     */
    private static final List<String> HASH_COLUMNS = Collections.singletonList("username");

    @Override
    public String getName() {
        return NAME;
    }

    public DataModel export() {
        return null;
    }

    @Override
    public Object export(long startTime, long endTime) {
        // The time column is passed as the literal "time"; filtering and querying happen in
        // ExportUtils.
        ResultSet resultSet = ExportUtils.getResultSet("time", startTime, endTime, COLUMNS, TemplateErrorMessage.class);
        // Null from ExportUtils is returned unchanged; only a real result gets wrapped.
        return null != resultSet ? new HashResultSet(resultSet, HASH_COLUMNS) : null;
    }

    @Override
    public int getMaxLine() {
        return MAX_LINE;
    }
}
