/*
 * Collects the plugin's shared constants: an id and menu index for the management page, file and
 * directory names and suffixes for export archives, text separators and a charset, mail and
 * reminder limits, task and trigger names, a set of ignored ids, and plugin metadata. Every value
 * is fixed when the class loads, and IGNORED_IDS is the only mutable collection.
 */
package com.fr.plugin.overseas.cloud.analytics.core.constant;

import com.fr.base.extension.FileExtension;
import com.fr.stable.StableUtils;

import java.util.HashSet;

public class CloudAnalyticsConstants {

    public static final String DEC_MANAGEMENT_MAINTENANCE_OVERSEAS_ANALYTICS_ID = "dec-management-maintenance-overseas-cloud-analytics";
    public static final int DEC_MANAGEMENT_MAINTENANCE_ANALYTICS_INDEX = 110;
    public static final String ZIP_PATH = "ZIP_PATH";
    public static final String FILE_NAME = "treas";
    public static final String TREASURES_PATH = "treasures";
    public static final String PACKAGE_FILE = "package.json";
    /**
     * Built from two segments by StableUtils.pathJoin when the class loads.
     */
    public static final String CLOUDS_PATH = StableUtils.pathJoin(new String[]{"assist", "clouds"});
    public static final String TEMP_DATA = "data";
    public static final String TEMP_MAIL = "mail";
    public static final String ANALYZE = "analyze";
    public static final String SLASH = "/";
    /**
     * Both suffixes come from the FileExtension enum, so they follow whatever that enum defines
     * for ZIP and CSV.
     */
    public static final String ZIP_SUFFIX = FileExtension.ZIP.getSuffix();
    public static final String CSV_SUFFIX = FileExtension.CSV.getSuffix();

    public static final String SUCCESS = "success";
    public static final String MULTI_MONTH = "multi_month";
    public static final String COMMA = ",";
    public static final String QUOTES = "\"";
    public static final String SPACE = " ";
    public static final String TILDE = "~";
    public static final String CHARSET = "UTF-8";
    public static final String SINGLE_MONTH = "single_month";
    public static final String UNDERLINE = "_";
    /**
     * This is a regular expression, a backslash-escaped dot, so it matches a literal dot only
     * where a regex is expected, such as String.split; passed as plain text it would look for the
     * two characters backslash and dot.
     */
    public static final String DOT = "\\.";


    public static final String INBOX = "support@mail.example";
    public static final String MAIL_BODY_ANCHOR = "###";
    public static final int MAX_NOT_UPDATED_DAYS = 60;
    public static final int MAX_EMAIL_SETTING_REMIND_USERS = 5;

    public static final String CLOUD_ANALYTICS = "CloudAnalytics";
    public static final String OVERSEAS_CLOUD_ANALYTICS = "OvCloudAnalytics";
    public static final String TREASURE_EXPORT = "ovTreasureExport";
    public static final String TREASURE_EXPORT_CLEAR = "ovTreasureExportClear";
    public static final String TREASURE_EXPORT_ONCE = "ovTreasureExportOnce";
    public static final String TREASURE_UPLOAD = "ovTreasureUpload";
    public static final String TREASURE_MAIL_UPLOAD = "ovTreasureMailUpload";
    public static final String TREASURE_UPLOAD_CHECK = "ovTreasureUploadCheck";
    public static final String CLOUD_ANALYTICS_ONCE_TRIGGER = "CloudAnalyticsOnceTrigger";
    public static final String CLOUD_ANALYTICS_CRON_TRIGGER = "CloudAnalyticsCronTrigger";

    /**
     * Public and mutable: the static block below adds one id when the class loads, and any caller
     * may add or remove entries later.
     */
    public static final HashSet<String> IGNORED_IDS = new HashSet<>();

    static {
        IGNORED_IDS.add("FR-P2001");
    }

    public static final String PLUGIN_ID = "com.fr.plugin.overseas.cloud.analytics.v11";
    public static final String VERSION = "3.3";

    public static final String HS_ERR = "hs_err";
    public static final String HS_ERR_TYPE = "log";


    public static final String FINE_MARK_ID = "fineMarkId";

}
