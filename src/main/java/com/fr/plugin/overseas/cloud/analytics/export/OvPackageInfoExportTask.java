/*
 * Builds a one-row table that identifies the deployment: app name, app id, the export day and a
 * version string. export(startTime, endTime) uses only startTime; endTime has no effect.
 * createRowData reads the two identifiers from MarketConfig, and createDataModel wraps that single
 * row in a SimpleMemCachedDataModel under COL_NAMES. The no-argument export always returns null.
 */
package com.fr.plugin.overseas.cloud.analytics.export;

import com.fr.analysis.cloud.AnalysisExportTask;
import com.fr.analysis.cloud.data.SimpleMemCachedDataModel;
import com.fr.config.MarketConfig;
import com.fr.data.ArrayListRowData;
import com.fr.general.data.DataModel;
import com.fr.plugin.overseas.cloud.analytics.core.constant.CloudAnalyticsConstants;
import com.fr.third.jodd.datetime.JDateTime;

import java.util.ArrayList;

/**
 * @Description 海外版统计包含版本信息数据
 */
public class OvPackageInfoExportTask implements AnalysisExportTask {

    private static final String COL_NAME = "appname";
    private static final String COL_ID = "appid";
    private static final String COL_TIME = "time";
    private static final String COL_VERSION = "version";
    /**
     * The column order must match the order in which createRowData adds its values.
     */
    private static final String[] COL_NAMES = new String[]{
            COL_NAME,
            COL_ID,
            COL_TIME,
            COL_VERSION
    };

    private static final int MAX_LINE = 100_000;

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
        // startTime is formatted as year, month and day digits with no separators; times of day
        // are dropped, so every startTime within one day gives the same string.
        return createDataModel(new JDateTime(startTime).toString("YYYYMMDD"));
    }

    /**
     * Always exactly one row, whatever the time range.
     */
    private DataModel createDataModel(String date) {
        ArrayListRowData oneRow = createRowData(date);
        // The raw list holds that single row.
        ArrayList datas = new ArrayList<>();
        datas.add(oneRow);
        return new SimpleMemCachedDataModel(datas, COL_NAMES);
    }

    /**
     * The values are added in COL_NAMES order: app name, app id, date, version.
     */
    private ArrayListRowData createRowData(String date) {
        ArrayList<Object> data = new ArrayList<>();
        data.add(MarketConfig.getInstance().getCloudOperationMaintenanceAppName());
        data.add(MarketConfig.getInstance().getCloudOperationMaintenanceId());
        data.add(date);
        // Version is a fixed constant, not read from configuration.
        data.add(CloudAnalyticsConstants.VERSION);
        return new ArrayListRowData(data);
    }

    public static final String NAME = "package";
    private static final long serialVersionUID = 4210277323329324722L;
}
