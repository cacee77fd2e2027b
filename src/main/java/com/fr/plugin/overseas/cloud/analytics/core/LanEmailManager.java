/*
 * Packs one month of stored analytics archives into mail-sized zip attachments and emails them to
 * an analytics inbox. upload builds a name filter from the year and month, asks fileSplit for
 * attachment paths, then sends one mail per zip; each mail carries a JSON body with its part
 * number and the total. fileSplit clears the temp directory, copies matching archives from the
 * treasures resource into clouds/mail/treasures, writes a package.json through
 * savePackageJsonOfMonth and zips each part. autoUpload runs the same path for the previous
 * calendar month after making sure its export exists.
 */
package com.fr.plugin.overseas.cloud.analytics.core;

import com.fr.analysis.cloud.AnalysisFileFilter;
import com.fr.base.EmailAttachment;
import com.fr.base.EmailManager;
import com.fr.config.MarketConfig;
import com.fr.decision.record.OperateMessage;
import com.fr.general.CloudCenter;
import com.fr.intelli.record.MetricRegistry;
import com.fr.io.repository.FineFileEntry;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.json.JSON;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.overseas.cloud.analytics.core.config.OvCloudAnalyticsConfig;
import com.fr.plugin.overseas.cloud.analytics.core.constant.CloudAnalyticsConstants;
import com.fr.plugin.overseas.cloud.analytics.core.message.ProcessLog;
import com.fr.plugin.overseas.cloud.analytics.core.utils.PluginUtils;
import com.fr.plugin.overseas.cloud.analytics.core.utils.Zip4jUtils;
import com.fr.stable.ArrayUtils;
import com.fr.stable.CommonUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.email.EmailAttachmentProvider;
import com.fr.third.jodd.datetime.JDateTime;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.mail.MessagingException;

public class LanEmailManager {
    // 前缀文件名
    private static final String FILE_NAME = "treas";
    private static final String TEMP_MAIL = "mail";
    private static final String TREASURES_PATH = "treasures";
    private static final String PACKAGE_FILE = "package.json";
    private static final String CLOUDS_PATH = CloudAnalyticsConstants.CLOUDS_PATH;
    private static final String ZIP_SUFFIX = CloudAnalyticsConstants.ZIP_SUFFIX;
    private static final String UNDERLINE = "_";
    private static final String CONSTANCE_INBOX = "service@mail.example";
    private static final String SLASH = "/";
    private static final String TILDE = "~";
    private static final String MAIL_BODY_ANCHOR = "###";
    private static final String SINGLE_MONTH = "single_month";

    /**
     * Matches a month entry made of the prefix, six digits and an optional zip suffix, e.g.
     * treas202401 with or without the suffix. Group 1 holds the six digits.
     */
    private static final Pattern TREASURE_MONTH_FILE = Pattern.compile(FILE_NAME + "(\\d{6})(" + CloudAnalyticsConstants.ZIP_SUFFIX + ")?");
    /**
     * These localized texts are resolved once, when the class is loaded.
     */
    private static final String TREASURE_MAIL_TITLE = InterProviderFactory.getProvider().getLocText("Dec-Intelligent_Overseas_Cloud_Data_Upload_Mail_Title");
    private static final String CLOUD_ANALYTICS = InterProviderFactory.getProvider().getLocText("Dec-Intelligent_Cloud_Analytics");
    private static final String UPLOAD = InterProviderFactory.getProvider().getLocText("Dec-Plugin_Intelligent_Overseas_Cloud_Upload");
    private static final String UPLOAD_LOG = InterProviderFactory.getProvider().getLocText("Dec-Plugin_Intelligent_Overseas_Cloud_Mail_Auto_Upload_Log");

    /**
     * volatile is needed by the double-checked locking in getInstance, so a thread never sees a
     * half-built instance.
     */
    private static volatile LanEmailManager INSTANCE = null;

    private LanEmailManager() {
    }

    public static LanEmailManager getInstance() {
        if (INSTANCE == null) {
            synchronized (LanEmailManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LanEmailManager();
                }
            }
        }

        return INSTANCE;
    }

    /**
     * Returns the zip paths to attach, or null when no month matches or a single entry reaches
     * the limit. A whole-month directory under the limit gives one zip; otherwise entries are
     * spread over numbered parts.
     */
    public List<String> fileSplit(AnalysisFileFilter filter, int mailSizeMB) {
        // mailSizeMB is multiplied as an int before widening to long, so it must stay below 2048.
        // For example, 10 gives 10485760 bytes.
        long mailSize = mailSizeMB * 1024 * 1024;
        // Starts from an empty temp directory, so parts left by an earlier run are not mailed
        // again.
        LanEmailManager.getInstance().clearTempDir();
        // 本月的treas
        String yearmonthDir = null;

        List<String> fileList = new ArrayList<String>();

        // When several entries match, the last one in listing order wins. With upload's filter, a
        // name must also contain the yyyyMM string.
        for (FineFileEntry entry : ResourceIOUtils.listEntry(TREASURES_PATH)) {
            String name = entry.getName();
            if (filter.accept(name) && TREASURE_MONTH_FILE.matcher(name).matches()) {
                yearmonthDir = name;
            }
        }

        FineLoggerFactory.getLogger().info("YearmonthDir is: " + yearmonthDir);
        // No matching month means there is nothing to send, and upload treats the null as a
        // failure.
        if (yearmonthDir == null || yearmonthDir.isEmpty()) {
            return null;
        }

        String resourceMailDataPackPath = StableUtils.pathJoin(new String[]{TREASURES_PATH, yearmonthDir});

        FineLoggerFactory.getLogger().info("ResourceMailDataPackPath is: " + resourceMailDataPackPath);

        // The size counts every nested file plus the directory's own reported length. Reaching the
        // limit exactly already forces splitting.
        if (getLengthRecursive(resourceMailDataPackPath) >= mailSize) {
            FineLoggerFactory.getLogger().info("Treasure size is over limit. Do splitting...");
            // A month stored as a single file rather than a directory skips this block, and the
            // method returns an empty list.
            if (ResourceIOUtils.isDirectory(resourceMailDataPackPath)) {
                FineFileEntry[] fineFileEntries = ResourceIOUtils.listEntry(resourceMailDataPackPath);

                String mailDataPackPath = StableUtils.pathJoin(new String[]{CLOUDS_PATH, TEMP_MAIL, TREASURES_PATH});
                int partCount = 1;
                // 用于保存文件夹级别的所有路径用于后续压缩
                List<String> resourceZipList = new ArrayList<String>();

                // Parts are named after the month with _1, _2 and so on under
                // clouds/mail/treasures. The first part path is registered before any file is
                // copied.
                String localMailDataPackPath = StableUtils.pathJoin(new String[]{mailDataPackPath, yearmonthDir + UNDERLINE + partCount});
                FineLoggerFactory.getLogger().info("LocalMailDataPackPath is " + localMailDataPackPath);
                resourceZipList.add(localMailDataPackPath);
                // The running size starts from whatever already sits at the first part path.
                long localMailDataPackSize = ResourceIOUtils.getLength(localMailDataPackPath);

                for (FineFileEntry entry : fineFileEntries) {
                    String entryName = entry.getName();
                    long fileSize = entry.getSize();
                    // This check runs on every entry, before the filter. An entry at or over the
                    // limit cannot fit in any mail, so the temp copies are dropped and null is
                    // returned.
                    if (fileSize >= mailSize) {
                        LanEmailManager.getInstance().clearTempDir();
                        FineLoggerFactory.getLogger().error("treasure package too large !");
                        return null;
                    }
                    // Only filtered zip entries are copied and counted. Other files, package.json
                    // among them, are left out of the running size.
                    if (filter.accept(entryName) && entryName.endsWith(ZIP_SUFFIX)) {
                        localMailDataPackSize += fileSize;
                        // With a 10 MB limit and zips of 4, 4 and 3 MB, the running size goes 4,
                        // then 8, then 11. The third zip reaches the limit, so part 2 is opened
                        // and its size restarts at 3.
                        if (localMailDataPackSize >= mailSize) {
                            FineLoggerFactory.getLogger().info("LocalMailDataPackSize is larger than TreasureMailMaxSize");

                            localMailDataPackSize = fileSize;
                            ++partCount;

                            localMailDataPackPath = StableUtils.pathJoin(new String[]{mailDataPackPath, yearmonthDir + UNDERLINE + partCount});
                            FineLoggerFactory.getLogger().info("LocalMailDataPackPath is " + localMailDataPackPath);
                            resourceZipList.add(localMailDataPackPath);
                            transfer(StableUtils.pathJoin(new String[]{resourceMailDataPackPath, entry.getName()}), StableUtils.pathJoin(new String[]{localMailDataPackPath, entry.getName()}));
                        }

                        transfer(StableUtils.pathJoin(new String[]{resourceMailDataPackPath, entry.getName()}), StableUtils.pathJoin(new String[]{localMailDataPackPath, entry.getName()}));
                    }
                }

                // Strips the prefix and the suffix to get the yyyyMM string, e.g. treas202401
                // gives 202401. replaceAll treats both arguments as regular expressions.
                String month = yearmonthDir.replaceAll("treas", "").replaceAll(ZIP_SUFFIX, "");
                // package.json is first written into the source month directory and only then
                // copied, so this call must come before the transfer. The copy goes only into the
                // last part directory.
                savePackageJsonOfMonth(month);
                transfer(StableUtils.pathJoin(new String[]{resourceMailDataPackPath, "package.json"}), StableUtils.pathJoin(new String[]{localMailDataPackPath, "package.json"}));

                // 下面开始分割打包
                for (String packResourceDirPath : resourceZipList) {

                    // Each part directory is zipped beside itself with the final part count
                    // appended and is then deleted. With 3 parts, for example, treas202401_1
                    // becomes treas202401_1_3 plus the suffix.
                    String zipToFile = packResourceDirPath + UNDERLINE + partCount + ZIP_SUFFIX;

                    FineLoggerFactory.getLogger().info("Zipping " + packResourceDirPath + " to " + zipToFile);

                    Zip4jUtils.zip(ResourceIOUtils.getRealPath(packResourceDirPath), ResourceIOUtils.getRealPath(zipToFile));
                    CommonUtils.deleteFile(new File(ResourceIOUtils.getRealPath(packResourceDirPath)));

                    fileList.add(zipToFile);
                }
            }
        } else {
            // Under the limit, the whole month goes into a single directory named after the month
            // and a single zip.
            FineLoggerFactory.getLogger().info("Packing current treasure " + yearmonthDir + " ...");
            String mailDataPackPath = StableUtils.pathJoin(new String[]{CLOUDS_PATH, TEMP_MAIL, TREASURES_PATH});
            String localMailDataPackPath = StableUtils.pathJoin(new String[]{mailDataPackPath, yearmonthDir});
            FineLoggerFactory.getLogger().info("LocalMailDataPackPath is " + localMailDataPackPath);
            if (ResourceIOUtils.isDirectory(resourceMailDataPackPath)) {
                for (FineFileEntry entry : ResourceIOUtils.listEntry(resourceMailDataPackPath)) {
                    if (filter.accept(entry.getName()) && entry.getName().endsWith(ZIP_SUFFIX)) {
                        transfer(StableUtils.pathJoin(new String[]{resourceMailDataPackPath, entry.getName()}), StableUtils.pathJoin(new String[]{localMailDataPackPath, entry.getName()}));
                    }
                }

                String month = yearmonthDir.replaceAll("treas", "").replaceAll(ZIP_SUFFIX, "");
                savePackageJsonOfMonth(month);
                transfer(StableUtils.pathJoin(new String[]{resourceMailDataPackPath, "package.json"}), StableUtils.pathJoin(new String[]{localMailDataPackPath, "package.json"}));

                String zipToFile = localMailDataPackPath + ZIP_SUFFIX;
                Zip4jUtils.zip(ResourceIOUtils.getRealPath(localMailDataPackPath), ResourceIOUtils.getRealPath(zipToFile));
                CommonUtils.deleteFile(new File(ResourceIOUtils.getRealPath(localMailDataPackPath)));

                // The returned path is rebuilt from the month name and adds the suffix only when
                // the name lacks it. For a plain directory name, this is the same path as
                // zipToFile.
                fileList.add(StableUtils.pathJoin(new String[]{mailDataPackPath, yearmonthDir.endsWith(ZIP_SUFFIX) ? yearmonthDir : yearmonthDir + ZIP_SUFFIX}));
            }
        }

        return fileList;
    }

    /**
     * Copies one resource file. Missing sources and directories are skipped, and a failed write
     * stops the run.
     */
    private void transfer(String src, String dst) {
        if (ResourceIOUtils.exist(src) && !ResourceIOUtils.isDirectory(src)) {
            try {
                InputStream inputStream = ResourceIOUtils.read(src);
                // primaryError lets a failure while closing be attached as suppressed, so it does
                // not hide the write error.
                Throwable primaryError = null;

                try {
                    ResourceIOUtils.write(dst, inputStream);
                } catch (Throwable writeError) {
                    primaryError = writeError;
                    throw writeError;
                } finally {
                    if (inputStream != null) {
                        if (primaryError != null) {
                            try {
                                inputStream.close();
                            } catch (Throwable closeError) {
                                primaryError.addSuppressed(closeError);
                            }
                        } else {
                            inputStream.close();
                        }
                    }
                }
            } catch (Exception e) {
                FineLoggerFactory.getLogger().warn(e.getMessage(), e);
                // Any read, write or close failure becomes an IllegalStateException, which
                // propagates through fileSplit and upload to their callers.
                throw new IllegalStateException("Transform mail form failed: " + dst, e);
            }
            FineLoggerFactory.getLogger().info("Transform mail form successfully: " + dst);
            MetricRegistry.getMetric().submit(ProcessLog.build("Transform mail form successfully: " + dst));
        }
    }

    /**
     * Removes the whole clouds/mail tree, including every earlier zip part. The metric is
     * submitted even when there was nothing to delete.
     */
    private void clearTempDir() {
        String mailTempDirPath = ResourceIOUtils.getRealPath(StableUtils.pathJoin(new String[]{CLOUDS_PATH, TEMP_MAIL}));
        File mailTempDir = new File(mailTempDirPath);
        if (mailTempDir.isDirectory()) {
            FineLoggerFactory.getLogger().info("Clear Mail temp directory");
            CommonUtils.deleteFile(mailTempDir);
        }
        MetricRegistry.getMetric().submit(ProcessLog.build("Clear Mail temp directory"));
    }

    /**
     * Returns true only when every attachment mail was sent, and an empty attachment list gives
     * true without sending anything. The method proceeds only if a cloud maintenance token is
     * available or a company id is set.
     */
    public boolean upload(int year, int month, String startTime, String endTime) {
        FineLoggerFactory.getLogger().info("Mail upload process start, year is {}, month is {}", year, month);
        if (MarketConfig.getInstance().isCloudOperationMaintenanceTokenAvailable() || !StringUtils.isEmpty(PluginUtils.getCompanyId())) {
            MetricRegistry.getMetric().submit(ProcessLog.build("Start mail auto upload"));
            int mailSize = OvCloudAnalyticsConfig.getInstance().getEmailSize();
            // Zero-pads the month, e.g. 2024 and 3 give 202403. The filter looks for this string
            // anywhere in an entry name.
            final String monthString = year + String.format("%02d", month);
            List<String> attachments = LanEmailManager.getInstance().fileSplit(new AnalysisFileFilter() {
                @Override
                public boolean accept(String name) {
                    return name.contains(monthString);
                }
            }, mailSize);
            // splitting failed, nothing can be sent
            if (attachments == null) {
                return false;
            }
            EmailManager emailManager = EmailManager.getInstance();
            int count = 0;
            int uploadCount = 0;
            int allMailCount = attachments.size();
            InputStream is = null;
            // Each zip goes into its own mail. uploadCount is the 1-based part number, reported in
            // the body as mailCount against allMails.
            for (String attachmentPath : attachments) {
                uploadCount++;
                // The file name is the text after the last slash. It serves as the attachment name
                // and ends the title.
                String fileName = attachmentPath.substring(attachmentPath.lastIndexOf(SLASH) + 1);
                is = ResourceIOUtils.read(attachmentPath);
                List<EmailAttachment> attachmentToSend = new ArrayList<EmailAttachment>();
                attachmentToSend.add(new EmailAttachment(is, fileName));
                EmailAttachment[] attachementToSendArray = new EmailAttachment[attachmentToSend.size()];
                attachmentToSend.toArray(attachementToSendArray);
                // The title is the localized prefix, then startTime and endTime joined by a tilde,
                // an underscore and the zip file name.
                String title = TREASURE_MAIL_TITLE + startTime + TILDE + endTime + UNDERLINE + fileName;
                JSONObject json = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
                json.put("mailFrom", emailManager.getFromEmailAddress());
                json.put("appId", MarketConfig.getInstance().getCloudOperationMaintenanceId());
                json.put("monthString", monthString);
                json.put("startMonth", startTime);
                json.put("lastMonth", endTime);
                json.put("allMails", allMailCount);
                json.put("mailCount", uploadCount);

                // The JSON text is placed between ### anchors in the mail body.
                String message = MAIL_BODY_ANCHOR + json + MAIL_BODY_ANCHOR;
                try {
                    // 获取到收件箱
                    String inbox = CloudCenter.getInstance().acquireUrlByKind("overseas.analyze.mail");
                    // Falls back to the built-in inbox when the cloud center returns no address
                    // for this kind.
                    if (StringUtils.isEmpty(inbox)) {
                        inbox = CONSTANCE_INBOX;
                    }
                    FineLoggerFactory.getLogger().info("Mail upload inbox is " + inbox);

                    emailManager.send(inbox, null, null, title, message, (EmailAttachmentProvider[]) attachementToSendArray);
                    // Only MessagingException is caught, and it just leaves that part uncounted.
                    // Any other exception leaves the loop and the method.
                    count++;
                } catch (MessagingException ex) {
                    FineLoggerFactory.getLogger().error(ex.getMessage(), ex);
                } finally {
                    // The stream is closed for each attachment, whether or not sending succeeded.
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException ex) {
                        FineLoggerFactory.getLogger().error(ex.getMessage());
                    }
                }
            }

            return count == allMailCount;
        } else {
            FineLoggerFactory.getLogger().info("No token and no companyID, refuse to upload...");
            return false;
        }
    }

    /**
     * Works on the previous calendar month. A run in January 2024, for example, uses 2023 and 12,
     * with 202312 as both ends of the range. The export runs first so the month's archives exist.
     * upload's boolean is not checked, and the operation record is submitted either way.
     */
    public void autoUpload() {
        MetricRegistry.getMetric().submit(ProcessLog.build("start auto mail upload job"));

        JDateTime jDateTime = new JDateTime().subMonth(1);
        int year = jDateTime.getYear();
        int month = jDateTime.getMonth();

        final String timeStr = year + String.format("%02d", month);
        TreasureExporter.getInstance().exportIfAbsent(year, month);
        LanEmailManager.getInstance().upload(year, month, timeStr, timeStr);

        MetricRegistry.getMetric().submit(OperateMessage.build(CLOUD_ANALYTICS, UPLOAD_LOG, timeStr, UPLOAD));

        MetricRegistry.getMetric().submit(ProcessLog.build("finish auto mail upload job"));
    }

    /**
     * Writes treasures/treas<month>/package.json describing the month. It holds the app and
     * customer ids, the app key, the number of zip entries in the directory (counted without any
     * filter), the version, the single_month type, the email, the summed DAU and the licence type.
     */
    private void savePackageJsonOfMonth(String totalMonthString) {
        FineLoggerFactory.getLogger().info("Saving package.json of " + totalMonthString + " ...");
        final String monthString = FILE_NAME + totalMonthString;
        String dirPath = StableUtils.pathJoin(new String[]{TREASURES_PATH, monthString});
        String outPath = StableUtils.pathJoin(new String[]{dirPath, PACKAGE_FILE});
        int count = 0;
        FineFileEntry[] fineFileEntries = ResourceIOUtils.listEntry(dirPath);
        for (FineFileEntry entry : fineFileEntries) {
            String entryName = entry.getName();
            if (entryName.endsWith(CloudAnalyticsConstants.ZIP_SUFFIX)) {
                ++count;
            }
        }

        JSONObject target = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
        target.put("appName", MarketConfig.getInstance().getCloudOperationMaintenanceAppName());
        target.put("appId", MarketConfig.getInstance().getCloudOperationMaintenanceId());
        target.put("customerId", PluginUtils.getCompanyId());
        target.put("appKey", MarketConfig.getInstance().getCloudOperationMaintenanceAppKey());
        target.put("time", totalMonthString);
        target.put("count", count);
        target.put("version", CloudAnalyticsConstants.VERSION);
        target.put("type", "single_month");
        target.put("email", OvCloudAnalyticsConfig.getInstance().getEmail());
        target.put("sumDAU", PluginUtils.calculateSumDAU(totalMonthString));
        target.put("licType", PluginUtils.getLicType());
        target.put("cpyId", PluginUtils.getCompanyId());

        ResourceIOUtils.write(outPath, target.toString());
    }

    /**
     * Adds the sizes of all nested entries to the path's own reported length. For a plain file,
     * only its own length counts.
     */
    private long getLengthRecursive(String filePath) {
        long length = 0L;
        if (ResourceIOUtils.isDirectory(filePath)) {
            String[] children = ResourceIOUtils.list(filePath);
            if (!ArrayUtils.isEmpty(children)) {
                for (String name : children) {
                    length += this.getLengthRecursive(StableUtils.pathJoin(new String[]{filePath, name}));
                }
            }
        }
        length += ResourceIOUtils.getLength(filePath);
        return length;
    }
}
