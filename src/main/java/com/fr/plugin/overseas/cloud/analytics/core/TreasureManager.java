/*
 * Packages locally stored monthly analytics data into zip archives and uploads them to a cloud
 * bucket, then registers each upload with the market client. autoUpload exports and uploads the
 * previous month, then calls uploadLackMonth to retry months the market reports as missing, up to
 * a small limit. upload builds the remote object path, calls merge with a filter on the six-digit
 * year-month, asks for a signed upload URL, streams the merged zip and submits an
 * OvCloudAnalysisSubmitRequest. merge stages everything under CLOUDS_PATH/data, which it wipes at
 * the start of each call, so a returned path stays valid only until the next merge. The instance
 * is a lazily created singleton.
 */
package com.fr.plugin.overseas.cloud.analytics.core;

import com.fr.analysis.cloud.AnalysisFileFilter;
import com.fr.base.top.MarketApiClient;
import com.fr.config.MarketConfig;
import com.fr.decision.record.OperateMessage;
import com.fr.general.IOUtils;
import com.fr.intelli.record.MetricRegistry;
import com.fr.io.repository.FineFileEntry;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.overseas.cloud.analytics.core.config.OvCloudAnalyticsConfig;
import com.fr.plugin.overseas.cloud.analytics.core.constant.CloudAnalyticsConstants;
import com.fr.plugin.overseas.cloud.analytics.core.message.ProcessLog;
import com.fr.plugin.overseas.cloud.analytics.core.request.OvCloudAnalysisSubmitRequest;
import com.fr.plugin.overseas.cloud.analytics.core.utils.CloudCenterUtils;
import com.fr.plugin.overseas.cloud.analytics.core.utils.JDatetimeUtils;
import com.fr.plugin.overseas.cloud.analytics.core.utils.PluginUtils;
import com.fr.plugin.overseas.cloud.analytics.core.utils.Zip4jUtils;
import com.fr.plugin.overseas.cloud.analytics.webservice.OvCloudAnalyticsService;
import com.fr.stable.CommonUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.third.jodd.datetime.JDateTime;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TreasureManager {
    private static final String FILE_NAME = "treas";
    private static final String TREASURES_PATH = "treasures";
    private static final String PACKAGE_FILE = "package.json";
    private static final String CLOUDS_PATH = CloudAnalyticsConstants.CLOUDS_PATH;
    private static final String TEMP_DATA = "data";
    private static final String ZIP_SUFFIX = CloudAnalyticsConstants.ZIP_SUFFIX;
    private static final String MULTI_MONTH = "multi_month";
    private static final String ANALYZE = "analyze";
    private static final String BASE_DIR = "analyze";
    private static final String SLASH = "/";
    private static final String CLOUD_ANALYTICS = InterProviderFactory.getProvider().getLocText("Dec-Intelligent_Cloud_Analytics");
    private static final String UPLOAD = InterProviderFactory.getProvider().getLocText("Dec-Plugin_Intelligent_Overseas_Cloud_Upload");
    private static final String UPLOAD_LOG = InterProviderFactory.getProvider().getLocText("Dec-Plugin_Intelligent_Overseas_Cloud_Auto_Upload_Log");
    private static final String SINGLE_MONTH = "single_month";
    /**
     * Matches a whole entry name of FILE_NAME plus exactly six digits, optionally followed by the
     * zip suffix; group 1 is the year-month, so "treas202403" or "treas202403" plus the suffix
     * both yield "202403".
     */
    private static final Pattern TREASURE_MONTH_FILE = Pattern.compile(FILE_NAME + "(\\d{6})(" + CloudAnalyticsConstants.ZIP_SUFFIX +")?");

    /**
     * Cap on successful uploads in one uploadLackMonth run; it is reduced by one when the previous
     * month's upload already succeeded.
     */
    private static final int UPLOAD_MONTH_LIMIT = 3;

    /**
     * volatile is required for the double-checked locking in getInstance, so another thread cannot
     * see a partly constructed instance.
     */
    private static volatile TreasureManager INSTANCE = null;

    private TreasureManager() {

    }

    public static TreasureManager getInstance() {
        if (INSTANCE == null) {
            synchronized (TreasureManager.class) {
                if(INSTANCE == null) {
                    INSTANCE = new TreasureManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 合并分析数据
     */
    public String merge(AnalysisFileFilter filter) throws IOException {
        // The temp tree is deleted first, so leftovers from an earlier merge are never packed in,
        // and any zip path that call returned is removed.
        MetricRegistry.getMetric().submit(ProcessLog.build("Merge cloud analysis file"));
        // 先清空临时目录
        getInstance().clearTempDir();
        // Keyed by year-month, so each month contributes exactly one source name to the package.
        Map<String, String> yearMonthFiles = new HashMap<>();
        FineFileEntry[] entries = ResourceIOUtils.listEntry(TREASURES_PATH);
        for (FineFileEntry entry  : entries) {
            String name = entry.getName();
            // The filter sees the raw entry name before pattern matching; upload passes a filter
            // that keeps names containing the requested year-month.
            if (!filter.accept(name)) {
                continue;
            }
            Matcher matcher = TREASURE_MONTH_FILE.matcher(name);
            if (!matcher.matches()) {
                continue;
            }

            String yearMonth = matcher.group(1);
            // If both "treas202403" and its zip exist, the directory wins in either listing order:
            // a stored zip is replaced, and a later zip does not overwrite a directory.
            if (yearMonthFiles.containsKey(yearMonth)) {
                // 同一年月的文件存在两份，优先取非zip格式（目录）
                if (yearMonthFiles.get(yearMonth).endsWith(CloudAnalyticsConstants.ZIP_SUFFIX) && !name.endsWith(CloudAnalyticsConstants.ZIP_SUFFIX)) {
                    yearMonthFiles.put(yearMonth, name);
                }
            } else {
                yearMonthFiles.put(yearMonth, name);
            }
        }
        List<String> monthFiles = new ArrayList<>(yearMonthFiles.values());
        // An empty string means no entry matched; upload treats it as failure.
        if (monthFiles.isEmpty()) {
            return "";
        }
        // 当前正在合并的临时压缩包路径
        String temp = StableUtils.pathJoin(CLOUDS_PATH, TEMP_DATA, TREASURES_PATH);
        // 最终结果压缩包路径
        String output = temp + ZIP_SUFFIX;
        // 遍历所有的年月压缩包
        for (String monthFile : monthFiles) {
            String treasure = StableUtils.pathJoin(TREASURES_PATH, monthFile);
            String tempTreasure = StableUtils.pathJoin(temp, monthFile);
            // A directory month is rebuilt as a zip: its accepted zip entries and hs_err logs are
            // copied, a fresh package.json is added, and the copy is zipped then deleted.
            if (ResourceIOUtils.isDirectory(treasure)) {
                // 兼容目录形式的资源存储格式，即treasures目录下存在多个treas日期目录
                FineFileEntry[] singeEntries = ResourceIOUtils.listEntry(treasure);
                for (FineFileEntry monthEntry : singeEntries) {
                    // The filter is applied again to inner names, so when called from upload, an
                    // inner zip is copied only if its own name also contains the year-month.
                    if (filter.accept(monthEntry.getName()) && monthEntry.getName().endsWith(ZIP_SUFFIX)) {
                        String sourceTreasure = StableUtils.pathJoin(treasure, monthEntry.getName());
                        String tempSourceTreasure = StableUtils.pathJoin(tempTreasure, monthEntry.getName());
                        getInstance().transfer(sourceTreasure, tempSourceTreasure);
                    }
                    // Only files in the hs_err subdirectory whose names start with "hs_err" and
                    // end with "log" are copied.
                    if(monthEntry.isDirectory() && StringUtils.equals(monthEntry.getName(), "hs_err")) {
                        String sourceLog = StableUtils.pathJoin(treasure, "hs_err");
                        String tempSourceLog = StableUtils.pathJoin(tempTreasure, "hs_err");
                        FineFileEntry[] logEntries = ResourceIOUtils.listEntry(sourceLog);
                        for (FineFileEntry logEntry : logEntries) {
                            if(logEntry.getName().startsWith("hs_err") && logEntry.getName().endsWith("log")) {
                                String sourceErrLog = StableUtils.pathJoin(sourceLog, logEntry.getName());
                                String tempErrLog = StableUtils.pathJoin(tempSourceLog, logEntry.getName());
                                getInstance().transfer(sourceErrLog, tempErrLog);
                            }
                        }
                    }
                }
                // 将treas-date目录按包结构要求存放
                savePackageJsonOfMonth(monthFile.replaceAll(FILE_NAME, "").replaceAll(ZIP_SUFFIX, ""));
                getInstance().transfer(StableUtils.pathJoin(treasure, PACKAGE_FILE), StableUtils.pathJoin(tempTreasure, PACKAGE_FILE));
                String zipTemp = tempTreasure + ZIP_SUFFIX;
                // Zip4j works on real file system paths, so both resource paths are resolved
                // through getRealPath.
                Zip4jUtils.zip(ResourceIOUtils.getRealPath(tempTreasure), ResourceIOUtils.getRealPath(zipTemp));
                CommonUtils.deleteFile(new File(ResourceIOUtils.getRealPath(tempTreasure)));
            } else if (ResourceIOUtils.exist(treasure)){
                // 单个年月压缩包，直接转存到临时目录
                String target = StableUtils.pathJoin(CLOUDS_PATH, TEMP_DATA, TREASURES_PATH, monthFile);
                getInstance().transfer(treasure, target);
            }
        }
        if (monthFiles.size() == 1) {
            String fileName = monthFiles.get(0);
            output = StableUtils.pathJoin(temp, fileName.endsWith(ZIP_SUFFIX) ? fileName : fileName + ZIP_SUFFIX);
        } else {
            // 保存包信息
            getInstance().savePackageInfo(monthFiles);
            // 压缩最终合并的压缩包
            Zip4jUtils.zip(ResourceIOUtils.getRealPath(temp), ResourceIOUtils.getRealPath(output));
        }

        return output;
    }

    /**
     * 文件转存
     */
    private void transfer(String sourcePath, String targetPath) throws IOException {
        // Missing sources and directories are skipped without error; this is what lets a month
        // without package.json or logs still be packed.
        if (!ResourceIOUtils.exist(sourcePath) || ResourceIOUtils.isDirectory(sourcePath)) {
            return;
        }
        try (InputStream inputStream = ResourceIOUtils.read(sourcePath)) {
            ResourceIOUtils.write(targetPath, inputStream);
        } catch (Exception e){
            FineLoggerFactory.getLogger().warn(e.getMessage(), e);
            // Copy failures are logged and rethrown, so merge and upload abort instead of packing
            // a partial file.
            throw e;
        }
        MetricRegistry.getMetric().submit(ProcessLog.build("Transfer file successfully: " + targetPath));
    }

    /**
     * 为单个月份treasure目录生成package.json文件
     */
    private void savePackageJsonOfMonth(String yearMonth) {
        // treas-year-month目录
        String directory = StableUtils.pathJoin(TREASURES_PATH, FILE_NAME + yearMonth);
        String jsonPath = StableUtils.pathJoin(directory, PACKAGE_FILE);

        // Counts only zip entries in the month directory, so a package.json left by an earlier
        // merge is not counted.
        int count = 0;
        FineFileEntry[] entries = ResourceIOUtils.listEntry(directory);
        for (FineFileEntry entry : entries) {
            if (entry.getName().endsWith(CloudAnalyticsConstants.ZIP_SUFFIX)) {
                count++;
            }
        }
        // Per-month metadata; sumDAU, licType and cpyId come from PluginUtils and are computed
        // each time the month is merged.
        JSONObject json = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
        json.put("appName", MarketConfig.getInstance().getCloudOperationMaintenanceAppName());
        json.put("appId", MarketConfig.getInstance().getCloudOperationMaintenanceId());
        json.put("time", yearMonth);
        json.put("count", count);
        json.put("version", CloudAnalyticsConstants.VERSION);
        json.put("type", SINGLE_MONTH);
        json.put("email", OvCloudAnalyticsConfig.getInstance().getEmail());
        json.put("sumDAU", PluginUtils.calculateSumDAU(yearMonth));
        json.put("licType", PluginUtils.getLicType());
        json.put("cpyId", PluginUtils.getCompanyId());
        ResourceIOUtils.write(jsonPath, json.toString());
    }

    /**
     * 保存包信息
     */
    private void savePackageInfo(List<String> fileNames) {
        // Written at the temp root, so it lands at the top level of the final multi-month zip
        // beside each month's zip.
        String packagePath = StableUtils.pathJoin(CLOUDS_PATH, TEMP_DATA, TREASURES_PATH, PACKAGE_FILE);
        JSONObject packageJson = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
        packageJson.put("appName", MarketConfig.getInstance().getCloudOperationMaintenanceAppName());
        packageJson.put("appId", MarketConfig.getInstance().getCloudOperationMaintenanceId());
        JSONArray months = (JSONArray) JSONFactory.createJSON(JSON.ARRAY);
        // Names are stripped the same way as in merge, so "treas202403" and its zip form both give
        // "202403", and the contains check adds each month once.
        for (String fileName : fileNames) {
            String yearMonth = fileName.replaceAll(FILE_NAME, "").replaceAll(ZIP_SUFFIX, "");
            if (!months.contains(yearMonth)) {
                months.add(yearMonth);
            }
        }
        packageJson.put("time", months);
        packageJson.put("version", CloudAnalyticsConstants.VERSION);
        packageJson.put("type", MULTI_MONTH);

        ResourceIOUtils.write(packagePath, packageJson.toString());
    }

    /**
     * 清空目录
     */
    private void clearTempDir() {
        String tempPath = ResourceIOUtils.getRealPath(StableUtils.pathJoin(CLOUDS_PATH, TEMP_DATA));
        File tempFile = new File(tempPath);
        if (tempFile.isDirectory()) {
            CommonUtils.deleteFile(tempFile);
        }
        MetricRegistry.getMetric().submit(ProcessLog.build("Clear temp directory"));
    }

    /**
     * Falls back to VERSION, the version this class writes, when package.json is missing or
     * unreadable.
     */
    private String readPackageVersion(String yearMonth){
        // Reads the package.json that savePackageJsonOfMonth writes into the month directory
        // during merge; read or parse errors are logged at error level before the fallback.
        String directory = StableUtils.pathJoin(TREASURES_PATH, FILE_NAME + yearMonth);
        String jsonPath = StableUtils.pathJoin(directory, PACKAGE_FILE);
        try(InputStream inputStream = ResourceIOUtils.read(jsonPath)) {
            JSONObject json = (JSONObject) JSONFactory.createJSON(JSON.OBJECT, IOUtils.inputStream2String(inputStream));
            return json.optString("version", CloudAnalyticsConstants.VERSION);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return CloudAnalyticsConstants.VERSION;
    }

    /**
     * 上传指定年月
     */
    public boolean upload(int year, int month, boolean autoUpload) {
        FineLoggerFactory.getLogger().info(" upload process start, year is {}, month is {}", year, month);
        MetricRegistry.getMetric().submit(ProcessLog.build("Start auto upload"));
        try {
            MarketApiClient client = OvCloudAnalyticsService.getInstance().getClient();
            if (client == null) {
                MetricRegistry.getMetric().submit(ProcessLog.build("Connected to market failed"));
                return false;
            }
            // Month is zero-padded to two digits, so year 2024, month 3 gives "202403", matching
            // the six-digit pattern used by merge.
            String yearMonth = year + String.format("%02d", month);
            // Remote object key, for example analyze/<appKey>/<id>/treas202403 plus the suffix;
            // the same string requests the signed URL and is recorded in the submit request.
            String path = ANALYZE + SLASH + MarketConfig.getInstance().getCloudOperationMaintenanceAppKey()
                    + SLASH + MarketConfig.getInstance().getCloudOperationMaintenanceId() + SLASH
                    + FILE_NAME + yearMonth + ZIP_SUFFIX;
            // Merges only entries whose names contain this year-month; the result is a resource
            // path inside the temp tree.
            String url = getInstance().merge(new AnalysisFileFilter() {
                @Override
                public boolean accept(String name) {
                    return name.contains(yearMonth);
                }
            });
            if (StringUtils.isEmpty(url)) {
                MetricRegistry.getMetric().submit(ProcessLog.build("url is empty"));
                return false;
            }
            boolean success = false;
            // The stream stays open through the bucket upload and is closed by try-with-resources
            // on every return path.
            try(InputStream inputStream = ResourceIOUtils.read(url)) {
                if (inputStream == null) {
                    return false;
                }
                // 获取spot地址
                String spotUrl = CloudCenterUtils.getUploadUrl(path);
                // A null URL means the cloud center could not be reached; the method then returns
                // false without uploading.
                if (spotUrl != null) {
                    // 依据返回的spot地址，上传文件到google bucket
                    boolean uploadResult = PluginUtils.uploadGoogleFile(spotUrl, inputStream, path);
                    if (uploadResult) {
                        // The day count from JDatetimeUtils.getDates for this year and month is
                        // sent as the treasure count, not the number of zips packed.
                        int count = JDatetimeUtils.getDates(year, month);
                        String version = readPackageVersion(yearMonth);
                        // The market is notified only after the bucket upload reports success; if
                        // execute throws, success stays false and the outer catch returns false.
                        client.execute(new OvCloudAnalysisSubmitRequest()
                                .setAppId(MarketConfig.getInstance().getCloudOperationMaintenanceId())
                                .setAppName(MarketConfig.getInstance().getCloudOperationMaintenanceAppName())
                                .setTime(yearMonth)
                                .setPath(path)
                                .setTreasCount(String.valueOf(count))
                                .setVersion(version)
                                .setPlatformEmail(OvCloudAnalyticsConfig.getInstance().getEmail())
                                .setAuto(autoUpload));
                        MetricRegistry.getMetric().submit(ProcessLog.build("Auto upload successfully"));
                        success = true;
                    } else {
                        MetricRegistry.getMetric().submit(ProcessLog.build("Auto upload failed"));
                    }
                } else {
                    MetricRegistry.getMetric().submit(ProcessLog.build("Connected to cloud center failed"));
                }
                return success;
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            MetricRegistry.getMetric().submit(ProcessLog.build("Error happened when auto upload: " + e.getMessage()));
        }
        return false;
    }

    /**
     * 检查并补传缺失数据
     */
    public void uploadLackMonth(boolean upload) {
        // For example, when the previous month uploaded successfully, only two missing months are
        // sent in this run; otherwise three.
        int limit = upload ? UPLOAD_MONTH_LIMIT - 1 : UPLOAD_MONTH_LIMIT;
        JSONArray array = OvCloudAnalyticsService.getInstance().getLackMonth();
        if (array == null || array.isEmpty()) {
            MetricRegistry.getMetric().submit(ProcessLog.build("do not need to upload lack month, or response missing from market"));
        } else {
            MetricRegistry.getMetric().submit(ProcessLog.build("lack month array is {}", array.toString()));
            // Six-digit year-month strings sort chronologically, so walking the list backwards
            // retries the newest missing months first.
            List<String> months = array.getList();
            Collections.sort(months);
            int count = 0;
            // autoUpload has already tried the previous month in the same run, so it is skipped
            // here.
            JDateTime dateTime = new JDateTime().subMonth(1);
            String lastMonth = dateTime.getYear() + String.format("%02d", dateTime.getMonth());
            for (int i = months.size() - 1; i >= 0; i--) {
                String yearMonth = months.get(i);
                if (lastMonth.equals(yearMonth)) {
                    // 排除上个月份
                    FineLoggerFactory.getLogger().debug("yearmonth list contain last month {}, skip it", yearMonth);
                    continue;
                }
                // Assumes six-digit entries: "202403" splits into year 2024 and month 3.
                int year = Integer.parseInt(yearMonth.substring(0, 4));
                int month = Integer.parseInt(yearMonth.substring(4));
                String treasure = StableUtils.pathJoin(TREASURES_PATH, FILE_NAME + yearMonth);
                // A month is only retried when its treasure directory or its stored zip exists
                // locally; a month with no data is logged and skipped instead of being exported as
                // empty.
                if (!ResourceIOUtils.exist(treasure) && !ResourceIOUtils.exist(treasure + ZIP_SUFFIX)) {
                    MetricRegistry.getMetric().submit(ProcessLog.build(" {} year {} month treasure data missing", year, month));
                    continue;
                }
                // A stored zip is sent as it is: an export would make a directory that merge prefers.
                if (ResourceIOUtils.exist(treasure)) {
                    // exportIfAbsent is called only when the directory form exists, before upload
                    // merges it.
                    TreasureExporter.getInstance().exportIfAbsent(year, month);
                }
                boolean uploadCurResult = getInstance().upload(year, month, true);
                // count grows only on a successful upload; failed months do not use up the limit.
                if (uploadCurResult && ++count == limit) {
                    break;
                }
            }
        }
    }

    /**
     * 自动上传调用
     */
    public void autoUpload() {
        MetricRegistry.getMetric().submit(ProcessLog.build("start auto upload job"));
        // Targets the calendar month before the current date, exporting its data before uploading
        // it.
        JDateTime dateTime = new JDateTime().subMonth(1);
        TreasureExporter.getInstance().exportIfAbsent(dateTime.getYear(), dateTime.getMonth());
        String yearMonth = dateTime.getYear() + String.format("%02d", dateTime.getMonth());
        boolean uploadCurResult = getInstance().upload(dateTime.getYear(), dateTime.getMonth(), true);
        // The operation log entry is recorded whether or not the upload succeeded.
        MetricRegistry.getMetric().submit(OperateMessage.build(CLOUD_ANALYTICS, UPLOAD_LOG, yearMonth, UPLOAD));
        // The previous month's result sets how many missing months may be retried.
        getInstance().uploadLackMonth(uploadCurResult);
        MetricRegistry.getMetric().submit(ProcessLog.build("finish auto upload job"));
    }
}
