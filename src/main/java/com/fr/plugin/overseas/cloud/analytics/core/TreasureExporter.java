/*
 * Builds one zip per day from the data of every export task registered with OvCloudAnalysisManager
 * and writes it to a file path. exportIfAbsent walks the days a month still lacks and calls export
 * for each whole day; export packs the zip in memory through write and saves it only when write
 * succeeds. write asks each task for a DataModel or a ResultSet covering the time range, turns it
 * into a CSV entry through the two converters and valueToText, and records each task's row count.
 * It then adds a package CSV with app details, the date, the version, daily active users and those
 * counts. Progress and errors go to the metric log, and a failing task or entry is logged rather
 * than thrown.
 */
package com.fr.plugin.overseas.cloud.analytics.core;

import com.fr.analysis.cloud.AnalysisExportTask;
import com.fr.config.MarketConfig;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.intelli.record.MetricRegistry;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.overseas.cloud.analytics.core.constant.CloudAnalyticsConstants;
import com.fr.plugin.overseas.cloud.analytics.core.message.ProcessLog;
import com.fr.plugin.overseas.cloud.analytics.core.utils.JDatetimeUtils;
import com.fr.plugin.overseas.cloud.analytics.core.utils.SwiftCalculateUtils;
import com.fr.third.jodd.datetime.JDateTime;
import com.fr.zip4j.io.ZipOutputStream;
import com.fr.zip4j.model.ZipParameters;
import com.fr.zip4j.util.Zip4jConstants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 导出数据到文件
 */
public class TreasureExporter {

    private static final String PACKAGE_FILE = "package.json";
    private static final String COMMA = ",";
    private static final String QUOTES = "\"";

    private static final String SPACE = " ";
    private static final String CHARSET = "UTF-8";

    /**
     * This is the row count reported for a null source or a failed conversion.
     */
    private static final long ERROR_LINES = 0L;
    private static final String SINGLE_MONTH = "single_month";

    private static final String TREASURES_PATH = "treasures";
    private static final String FILE_NAME = "treas";
    private static final String ID = "id";
    private static final String PACKAGE = "package";
    private static final String COL_NAME = "appname";
    private static final String COL_ID = "appid";
    private static final String COL_TIME = "time";
    private static final String COL_VERSION = "version";
    private static final String COL_DAU = "DAU";

    /**
     * volatile lets the double-checked locking in getInstance hand a fully built instance to other
     * threads.
     */
    private static volatile TreasureExporter INSTANCE = null;

    public static TreasureExporter getInstance() {
        if (INSTANCE == null) {
            synchronized (TreasureExporter.class) {
                // The second check, inside the lock, stops two racing threads from both creating
                // an instance.
                if (INSTANCE == null) {
                    INSTANCE = new TreasureExporter();
                }
            }
        }
        return INSTANCE;
    }

    private TreasureExporter() {
    }

    /**
     * The whole zip is built in memory first, so its size is bounded by heap; the target file is
     * written only after write() has finished and closed the stream.
     */
    public void export(long start, long end, String filePath) {
        Collection<AnalysisExportTask> tasks = OvCloudAnalysisManager.getExporterTask();
        // 先打包到内存
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Closing a ByteArrayOutputStream has no effect, so its bytes can still be read after
        // write has closed it; on failure no file is written, and an existing file keeps its
        // content.
        if (write(start, end, tasks, outputStream)) {
            // 再写入目标路径
            ResourceIOUtils.write(filePath, new ByteArrayInputStream(outputStream.toByteArray()));
        }
    }

    /**
     * 只导出指定月份中缺少的日期的数据。
     *
     * @param year  .
     * @param month .
     */
    public void exportIfAbsent(int year, int month) {
        // 未来月份跳过
        if (!JDatetimeUtils.isFutureMonth(year, month)) {
            // Each missing day is exported to its own path.
            List<JDateTime> lackDates = JDatetimeUtils.getLackDates(year, month);
            for (JDateTime jDateTime : lackDates) {
                String filePath = JDatetimeUtils.getExportPath(jDateTime, year, month);
                // Java evaluates the start argument first, before addDay and subSecond move the
                // same mutable JDateTime, so the range runs from the day's instant to one second
                // before the next day.
                export(jDateTime.getTimeInMillis(), jDateTime.addDay(1).subSecond(1).getTimeInMillis(), filePath);
            }
        }
    }

    /**
     * 把多个CSV一次性写到ZIP
     * Returns false when the zip could not be finished.
     */
    private boolean write(long start, long end, Collection<AnalysisExportTask> tasks, OutputStream outputStream) {
        JDateTime dateTime = new JDateTime(start);
        // The date stamp comes from start alone, so a range that crosses midnight is named after
        // its first day.
        final String zipDate = dateTime.toString("YYYYMMDD");

        MetricRegistry.getMetric().submit(ProcessLog.build("Start export task: " + FILE_NAME + zipDate + CloudAnalyticsConstants.ZIP_SUFFIX));
        // An incoming ZipOutputStream is reused and any other stream is wrapped; the wrapper is
        // what gets finished and closed.
        ZipOutputStream zipOutputStream = outputStream instanceof ZipOutputStream ?
                (ZipOutputStream) outputStream : new ZipOutputStream(outputStream);
        ZipParameters zipParameters = new ZipParameters();
        // The maximum DEFLATE level trades some speed for a smaller size.
        zipParameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        zipParameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_MAXIMUM);
        // Entries are fed from bytes written straight into the stream rather than from files on
        // disk, so each entry needs setFileNameInZip before putNextEntry.
        zipParameters.setSourceExternalStream(true);
        try {
            // Maps each task name to the rows written for it; savePackageCsvOfDate turns this map
            // into extra columns.
            Map<String, Object> valueMap = new HashMap<>();
            for (AnalysisExportTask task : tasks) {
                Object source;
                // A failing task is logged and skipped, so it gets no entry and no column in the
                // package file.
                try {
                    source = task.export(start, end);
                } catch (Throwable e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    continue;
                }
                // A null source also gets no entry, while a source that is neither a DataModel nor
                // a ResultSet gets an empty entry and a count of zero.
                if (source != null) {
                    String fileName = task.getName() + zipDate + CloudAnalyticsConstants.CSV_SUFFIX;
                    zipParameters.setFileNameInZip(fileName);
                    // The parameters object is shared, so only the entry name changes between
                    // entries.
                    zipOutputStream.putNextEntry(null, zipParameters);
                    long dataSize = 0L;
                    if (source instanceof DataModel) {
                        dataSize =  convertDataModelToCSV(zipOutputStream, (DataModel) source, task.getMaxLine());
                    } else if (source instanceof ResultSet) {
                        dataSize =  convertResultSetToCSV(zipOutputStream, (ResultSet) source, task.getMaxLine());
                    }
                    valueMap.put(task.getName(), dataSize);
                    zipOutputStream.closeEntry();
                    MetricRegistry.getMetric().submit(ProcessLog.build("Convert csv successfully: " + fileName));
                }
            }
            // The package entry comes after all task entries because it needs their counts; its
            // own errors are swallowed, so the zip is still finished.
            savePackageCsvOfDate(zipParameters, zipOutputStream, start, end, valueMap);
            zipOutputStream.finish();
            MetricRegistry.getMetric().submit(ProcessLog.build("Export successfully: " + FILE_NAME + zipDate + CloudAnalyticsConstants.ZIP_SUFFIX));
            // Reports success only after finish has written the zip's central directory, which the
            // bytes in memory need to form a complete archive.
            return true;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            MetricRegistry.getMetric().submit(ProcessLog.build("Error happened when writing data to zip: " + e.getMessage()));
        } finally {
            try {
                // The zip stream is closed on both success and failure, and then the inner stream
                // is flushed and closed as well.
                zipOutputStream.close();
            } catch (IOException e1) {
                FineLoggerFactory.getLogger().error(e1.getMessage(), e1);
            }
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e1) {
                    FineLoggerFactory.getLogger().error(e1.getMessage(), e1);
                }
            }
        }
        // Reached only through the catch, and it tells export to skip writing the file.
        return false;
    }


    /**
     * Writes a header of column names, each followed by a comma, then one line per row with every
     * value passed through valueToText, so each line ends in a trailing comma. With 250 rows and
     * maxLine 100 it stops after row index 99 and returns 100; with maxLine 0 or below, one row is
     * still written and 1 is returned. On an error, lines already written stay in the entry and 0
     * is returned.
     */
    private long convertDataModelToCSV(ZipOutputStream writer, DataModel dataModel, int maxLine) {
        if (dataModel == null) {
            return ERROR_LINES;
        } else {
            try {
                int rowCount = dataModel.getRowCount();
                int colCount = dataModel.getColumnCount();
                StringBuilder line = new StringBuilder();

                for (int col = 0; col < colCount; ++col) {
                    line.append(dataModel.getColumnName(col)).append(",");
                }
                line.append("\n");
                writer.write(line.toString().getBytes(CHARSET));

                for (int row = 0; row < rowCount; ++row) {
                    StringBuilder rowLine = new StringBuilder();
                    for (int col = 0; col < colCount; ++col) {
                        rowLine.append(valueToText(dataModel.getValueAt(row, col)));
                    }
                    rowLine.append("\n");
                    writer.write(rowLine.toString().getBytes(CHARSET));
                    // At most maxLine rows are written, and the count returned is the rows written.
                    if (row + 1 >= maxLine) {
                        MetricRegistry.getMetric().submit(ProcessLog.build("Reach the maximum rows when converting data to csv"));
                        return row + 1;
                    }
                }
                return rowCount;
            } catch (Throwable e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
                MetricRegistry.getMetric().submit(ProcessLog.build("Error happened when converting data to csv: " + e.getMessage()));
                return ERROR_LINES;
            }
        }
    }

    /**
     * Like the DataModel path, this stops after maxLine rows and counts only rows actually
     * written. The ResultSet is always closed here, so callers must not reuse it.
     */
    private long convertResultSetToCSV(ZipOutputStream writer, ResultSet result, int maxLine) {
        // A null result returns before the try, so the finally never calls close on null.
        if (result == null) {
            return ERROR_LINES;
        }

        try {
            ResultSetMetaData meta = result.getMetaData();
            List<String> colNameList = createColumnNames(meta);
            StringBuilder line = new StringBuilder();

            for (String colName : colNameList) {
                line.append(colName).append(",");
            }

            line.append("\n");
            writer.write(line.toString().getBytes(CHARSET));
            long readRows = 0L;

            while (result.next()) {
                // Rows whose id is in IGNORED_IDS are skipped and do not count toward maxLine; if
                // the id cannot be read, the row is kept.
                if (colNameList.contains(ID)) {
                    try {
                        String id = result.getString(ID);
                        if (id != null && CloudAnalyticsConstants.IGNORED_IDS.contains(id)) {
                            // 忽略掉不正常的记录点
                            continue;
                        }
                    } catch (Exception e) {
                         // do nothing
                    }
                }
                StringBuilder rowLine = new StringBuilder();
                // JDBC columns are numbered from 1, hence i + 1.
                for (int i = 0; i < meta.getColumnCount(); ++i) {
                    try {
                        rowLine.append(valueToText(result.getObject(i + 1)));
                    } catch (SQLException e) {
                        rowLine.append(valueToText(null));
                    }
                }
                rowLine.append("\n");
                writer.write(rowLine.toString().getBytes(CHARSET));
                readRows++;
                // The check comes after the write, so exactly maxLine rows are written when that
                // many exist; with maxLine 0, one row is still written.
                if (readRows >= maxLine) {
                    MetricRegistry.getMetric().submit(ProcessLog.build("Reach the maximum rows when converting data to csv"));
                    break;
                }
            }
            return readRows;
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            MetricRegistry.getMetric().submit(ProcessLog.build("Error happened when converting data to csv: " + e.getMessage()));
            return ERROR_LINES;
        } finally {
            try {
                result.close();
            } catch (Exception e1) {
                FineLoggerFactory.getLogger().error(e1.getMessage(), e1);
            }
        }
    }

    private List<String> createColumnNames(ResultSetMetaData meta) throws SQLException {
        List<String> colNameList = new ArrayList<>();
        int colCount = meta.getColumnCount();
        for (int i = 0; i < colCount; ++i) {
            String name = meta.getColumnName(i + 1);
            // Empty names get a placeholder: index 0 becomes Column and index 2 becomes Column2.
            if (ComparatorUtils.equals(name, "")) {
                name = "Column" + (i == 0 ? "" : String.valueOf(i));
            }
            colNameList.add(name);
        }
        return colNameList;
    }

    /**
     * Every value ends with a comma, so a null gives a bare comma, which is an empty field.
     */
    private String valueToText(Object value) {
        StringBuilder stringBuffer = new StringBuilder();
        if (value == null) {
            stringBuffer.append(COMMA);
        } else if (value instanceof Date) {
            // Dates are written as epoch milliseconds rather than as formatted text.
            stringBuffer.append(((Date) value).getTime()).append(COMMA);
        } else {
            // 将\t和\r\n替换为空格
            Pattern pattern = Pattern.compile("[\t\r\n]");
            // Tabs, carriage returns and newlines become spaces, so a value never breaks its CSV
            // line.
            Matcher matcher = pattern.matcher(value.toString());
            String text = matcher.replaceAll(SPACE);
            // Only text containing a comma is quoted, and only then are its quotes doubled: a,"b"
            // becomes "a,""b""" followed by a comma; text with quotes but no comma is written as
            // it is.
            if (text.contains(COMMA)) {
                if (text.contains(QUOTES)) {
                    text = text.replaceAll(QUOTES, "\"\"");
                }
                stringBuffer.append(QUOTES).append(text).append(QUOTES).append(COMMA);
            } else {
                stringBuffer.append(text).append(COMMA);
            }
        }
        return stringBuffer.toString();
    }

    /**
     * package
     */
    private void savePackageCsvOfDate(ZipParameters zipParameters, ZipOutputStream zipOutputStream,
                                      long start, long end, Map<String, Object> sourceMap) {
        try {
            JDateTime dateTime = new JDateTime(start);
            String zipDate = dateTime.toString("YYYYMMDD");
            // The name is package plus the day stamp and CSV_SUFFIX, so it sits beside the task
            // entries of the same day.
            String fileName = PACKAGE + zipDate + CloudAnalyticsConstants.CSV_SUFFIX;
            zipParameters.setFileNameInZip(fileName);
            zipOutputStream.putNextEntry(null, zipParameters);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(COL_NAME).append(",");
            stringBuilder.append(COL_ID).append(",");
            stringBuilder.append(COL_TIME).append(",");
            stringBuilder.append(COL_VERSION).append(",");
            stringBuilder.append(COL_DAU).append(",");
            // keySet and values of the same unchanged HashMap iterate in the same order, so each
            // task's count lands under its own name column.
            for(String key : sourceMap.keySet()) {
                stringBuilder.append(key).append(",");
            }
            stringBuilder.append("\n");

            // The single data row starts with the app name and id read from MarketConfig.
            stringBuilder.append(MarketConfig.getInstance().getCloudOperationMaintenanceAppName()).append(",");
            stringBuilder.append(MarketConfig.getInstance().getCloudOperationMaintenanceId()).append(",");
            // zipDate 是 YYYYMMDD 格式
            stringBuilder.append(zipDate).append(",");
            // 版本号
            stringBuilder.append(CloudAnalyticsConstants.VERSION).append(",");
            // 需要dau
            stringBuilder.append(SwiftCalculateUtils.calculateDAU(start, end)).append(",");
            for(Object value : sourceMap.values()) {
                stringBuilder.append(value).append(",");
            }
            stringBuilder.append("\n");

            zipOutputStream.write(stringBuilder.toString().getBytes(CHARSET));
            zipOutputStream.closeEntry();

            MetricRegistry.getMetric().submit(ProcessLog.build("Convert csv successfully: " + fileName));
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }

    }

}
