/*
 * Serves the plug-in's web endpoints: it reads and writes settings kept in OvCloudAnalyticsConfig,
 * validates month ranges, builds a downloadable zip for a range, and uploads months to the cloud
 * or sends them by mail. Every range method first calls verify and then expands the range into one
 * bean per month with JDatetimeUtils. Market calls go through marketData, which gives null when
 * the server is offline or the answer fails, and callers turn that null into a null result or an
 * OFFLINE error. upload relies on uploadCheck to learn which months to skip. One lazily created
 * instance is shared by all callers.
 */
package com.fr.plugin.overseas.cloud.analytics.webservice;

import com.fr.analysis.cloud.AnalysisFileFilter;
import com.fr.base.EmailManager;
import com.fr.base.top.MarketApiClient;
import com.fr.base.top.impl.BaseMarketApiRequest;
import com.fr.base.top.impl.DefaultMarketApiClient;
import com.fr.base.top.impl.DefaultMarketApiResponse;
import com.fr.config.MarketConfig;
import com.fr.decision.webservice.Response;
import com.fr.general.CloudCenter;
import com.fr.general.ComparatorUtils;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.context.PluginContexts;
import com.fr.plugin.manage.PluginManager;
import com.fr.plugin.manage.control.PluginTaskCallback;
import com.fr.plugin.manage.control.PluginTaskResult;
import com.fr.plugin.overseas.cloud.analytics.core.LanEmailManager;
import com.fr.plugin.overseas.cloud.analytics.core.OvCloudAnalysisManager;
import com.fr.plugin.overseas.cloud.analytics.core.TreasureExporter;
import com.fr.plugin.overseas.cloud.analytics.core.TreasureManager;
import com.fr.plugin.overseas.cloud.analytics.core.config.OvCloudAnalyticsConfig;
import com.fr.plugin.overseas.cloud.analytics.core.constant.CloudAnalyticsConstants;
import com.fr.plugin.overseas.cloud.analytics.core.request.OvCloudAnalyzeAppInfoRequest;
import com.fr.plugin.overseas.cloud.analytics.core.request.OvCloudAnalyzeLackMonthRequest;
import com.fr.plugin.overseas.cloud.analytics.core.request.OvCloudAnalyzeUploadCheckRequest;
import com.fr.plugin.overseas.cloud.analytics.core.utils.JDatetimeUtils;
import com.fr.plugin.overseas.cloud.analytics.core.utils.PluginUtils;
import com.fr.plugin.overseas.cloud.analytics.core.utils.StringHelper;
import com.fr.plugin.overseas.cloud.analytics.webservice.bean.OvCloudAnalyticsAgreementBean;
import com.fr.plugin.overseas.cloud.analytics.webservice.bean.OvCloudAnalyticsConfigBean;
import com.fr.plugin.overseas.cloud.analytics.webservice.bean.OvCloudAnalyticsEmailBean;
import com.fr.plugin.overseas.cloud.analytics.webservice.bean.OvCloudAnalyticsMailSizeBean;
import com.fr.plugin.overseas.cloud.analytics.webservice.bean.OvCloudAnalyticsTimeBean;
import com.fr.plugin.overseas.cloud.analytics.webservice.bean.OvCloudAnalyticsTreasureBean;
import com.fr.stable.StringUtils;
import com.fr.stable.email.EmailAttachmentProvider;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The work behind the REST resource: settings, range checks, downloads and uploads of treasures.
 */
public class OvCloudAnalyticsService {

    private static final String STATUS = "status";
    private static final String DATA = "data";
    private static final String UPLOADED = "uploaded";
    private static final String FAILED = "failed";
    private static final String SKIPPED = "skipped";
    private static final String INVALID_RANGE = "ovCloud.invalid.range";
    private static final String OFFLINE = "ovCloud.offline";
    private static final String NO_DATA = "ovCloud.no.data";
    private static final String CHECK_MAIL_TITLE = "Dec-Plugin_Intelligent_Overseas_Cloud_Check_Mail_Title";

    /**
     * volatile makes the double-checked locking below publish a fully constructed instance to
     * other threads.
     */
    private static volatile OvCloudAnalyticsService instance = null;

    private OvCloudAnalyticsService() {
    }

    public static OvCloudAnalyticsService getInstance() {
        // The unsynchronized check avoids taking the lock once the instance exists; the second
        // check inside the lock stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (OvCloudAnalyticsService.class) {
                if (instance == null) {
                    instance = new OvCloudAnalyticsService();
                }
            }
        }
        return instance;
    }

    /**
     * A client for the market, or null when the market cannot be reached from this server.
     */
    public MarketApiClient getClient() {
        // A new client is built on every call, and null stands for offline; marketData returns
        // null at once for a null client.
        return PluginUtils.isOnline() ? new DefaultMarketApiClient() : null;
    }

    /**
     * The months from the app's registration through last month that the cloud has no data of, as
     * "yyyyMM" strings; null when the market did not answer.
     */
    public JSONArray getLackMonth() {
        // When offline, the null client makes marketData return null, so this method also returns
        // null.
        Object months = marketData(getClient(), new OvCloudAnalyzeLackMonthRequest().setAppId(appId()));
        // Anything other than a list counts as no answer: null, a failed status, or data of
        // another shape.
        if (!(months instanceof List)) {
            return null;
        }
        JSONArray array = (JSONArray) JSONFactory.createJSON(JSON.ARRAY);
        for (Object month : (List<?>) months) {
            // String.valueOf gives strings whether the answer holds the months as numbers or as
            // text.
            array.add(String.valueOf(month));
        }
        return array;
    }

    /**
     * The settings the page shows to this user. The e-mail reminder toast is shown once per user,
     * and only the latest users are remembered.
     */
    public Map<String, Object> getInfo(String userId) {
        OvCloudAnalyticsConfig config = OvCloudAnalyticsConfig.getInstance();
        // Both e-mail reminders apply only while no platform e-mail is set.
        boolean noEmail = StringUtils.isEmpty(config.getEmail());
        // users returns a new mutable list, so the additions below reach the config only through
        // the setter call.
        List<String> toastUsers = users(config.getEmailSettingToastDisplayedUsers());
        // A user gets the toast on the first request made while no e-mail is set; the user is then
        // recorded and does not get it again.
        boolean showToast = noEmail && !toastUsers.contains(userId);
        if (showToast) {
            toastUsers.add(userId);
            // The oldest entries are dropped from the front. With a limit of 3, [a,b,c] plus d
            // becomes [b,c,d].
            while (toastUsers.size() > CloudAnalyticsConstants.MAX_EMAIL_SETTING_REMIND_USERS) {
                toastUsers.remove(0);
            }
            // The config is written only when a user was added.
            config.setEmailSettingToastDisplayedUsers(StringHelper.join(toastUsers.toArray(), CloudAnalyticsConstants.COMMA));
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("agreement", config.getOvAgreement());
        info.put("autoUpload", config.getOvAutoUpload());
        info.put("email", config.getEmail());
        info.put("emailSize", config.getEmailSize());
        info.put("online", PluginUtils.isOnline());
        info.put("available", PluginUtils.isAvailable());
        info.put("longTimeNotUpdated", PluginUtils.longTimeNotUpdated(CloudAnalyticsConstants.PLUGIN_ID));
        // Unlike the toast, the dialog does not record the user here; it keeps showing until
        // disabledEmailDialog adds that user to the ignored list.
        info.put("showEmailDialog", noEmail && !users(config.getEmailSettingDialogIgnoredUsers()).contains(userId));
        info.put("showEmailToast", showToast);
        return info;
    }

    /**
     * What the cloud knows of this app. Whether the app is an overseas one is kept from the last
     * answer while the market cannot be reached.
     */
    public Map<String, Object> getOverseasInfo() {
        OvCloudAnalyticsConfig config = OvCloudAnalyticsConfig.getInstance();
        MarketApiClient client = getClient();
        Object appInfo = marketData(client, new OvCloudAnalyzeAppInfoRequest().setAppId(appId()));
        // Only a reachable market updates the stored flag. While online, any null answer sets it
        // to false, whether the app is unknown or the call failed.
        if (client != null) {
            config.setOverseasApp(appInfo != null);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("agreement", config.getOvAgreement());
        info.put("overseasApp", config.IsOverseasApp());
        info.put("appInfo", appInfo);
        return info;
    }

    public void setConfig(OvCloudAnalyticsConfigBean configBean) {
        // Only the auto-upload flag of the bean is saved.
        OvCloudAnalyticsConfig.getInstance().setOvAutoUpload(configBean.isAutoUpload());
    }

    /**
     * A range is valid when both months are real months, the start is not after the end, and the
     * end is not in the future.
     */
    public boolean verify(OvCloudAnalyticsTimeBean startTime, OvCloudAnalyticsTimeBean endTime) {
        // The && chain short-circuits, so the months are checked as real months before they are
        // turned into year-month strings and compared. Only the month field is range-checked.
        return isMonth(startTime) && isMonth(endTime)
                && JDatetimeUtils.getYearMonth(startTime).compareTo(JDatetimeUtils.getYearMonth(endTime)) <= 0
                && !JDatetimeUtils.isFutureMonth(endTime);
    }

    /**
     * Exports what the range lacks and merges its months into one zip; null for an invalid range.
     */
    public OvCloudAnalyticsTreasureBean getTreasureBean(OvCloudAnalyticsTimeBean startTime, OvCloudAnalyticsTimeBean endTime) throws IOException {
        if (!verify(startTime, endTime)) {
            return null;
        }
        // The list holds every month from start to end, both ends included.
        final List<OvCloudAnalyticsTimeBean> months = JDatetimeUtils.getIncludedYearMonthBeans(startTime, endTime);
        for (OvCloudAnalyticsTimeBean month : months) {
            // Each month is exported before the merge so that mergeFile can find its files.
            OvCloudAnalysisManager.exportSpecificMonth(month.getYear(), month.getMonth());
        }
        // The filter keeps any file whose name contains the year-month string of at least one
        // month in the range.
        String path = OvCloudAnalysisManager.mergeFile(new AnalysisFileFilter() {
            @Override
            public boolean accept(String name) {
                for (OvCloudAnalyticsTimeBean month : months) {
                    if (name.contains(JDatetimeUtils.getYearMonth(month))) {
                        return true;
                    }
                }
                return false;
            }
        });
        String first = JDatetimeUtils.getStartYearMonth(months);
        String last = JDatetimeUtils.getLastYearMonth(months);
        // A single-month range names the file after that one month; a longer range joins the first
        // and last months with TILDE.
        String range = first.equals(last) ? first : first + CloudAnalyticsConstants.TILDE + last;
        return new OvCloudAnalyticsTreasureBean(path, CloudAnalyticsConstants.FILE_NAME + range + CloudAnalyticsConstants.ZIP_SUFFIX);
    }

    /**
     * Writes the merged zip into the response as an attachment; returns null once the body is
     * written, or an error when there is nothing to send.
     */
    public Response getDownload(OvCloudAnalyticsTimeBean startTime, OvCloudAnalyticsTimeBean endTime,
                                OvCloudAnalyticsTreasureBean treasureBean, HttpServletResponse res) throws IOException {
        // A null bean means getTreasureBean rejected the range.
        if (treasureBean == null) {
            return Response.error(INVALID_RANGE, "Invalid month range");
        }
        // These checks run before any header is set, so the error can still be returned as a
        // normal response.
        if (StringUtils.isEmpty(treasureBean.getPath()) || !ResourceIOUtils.exist(treasureBean.getPath())) {
            return Response.error(NO_DATA, "No data in the month range");
        }
        // The headers must be set before the output stream is written, or they would be lost.
        res.setContentType("application/zip");
        res.setHeader("Content-Disposition", "attachment; filename=\"" + treasureBean.getFileName() + "\"");
        // try-with-resources closes both streams, even when the copy throws.
        try (InputStream inputStream = ResourceIOUtils.read(treasureBean.getPath());
             OutputStream outputStream = res.getOutputStream()) {
            // The file is copied through a 64 KiB buffer until read returns -1.
            byte[] data = new byte[64 * 1024];
            int length;
            while ((length = inputStream.read(data)) != -1) {
                outputStream.write(data, 0, length);
            }
        }
        // null tells the caller that the body has already been written.
        return null;
    }

    /**
     * The months of the range that the cloud already has; null when the range is invalid or the
     * market did not answer.
     */
    public List<String> uploadCheck(OvCloudAnalyticsTimeBean startTime, OvCloudAnalyticsTimeBean endTime) {
        if (!verify(startTime, endTime)) {
            return null;
        }
        List<OvCloudAnalyticsTimeBean> months = JDatetimeUtils.getIncludedYearMonthBeans(startTime, endTime);
        // The bounds sent to the market are the first and last months of the expanded list.
        Object uploaded = marketData(getClient(), new OvCloudAnalyzeUploadCheckRequest().setAppId(appId())
                .setStartTime(JDatetimeUtils.getStartYearMonth(months))
                .setEndTime(JDatetimeUtils.getLastYearMonth(months)));
        // A null or non-list answer makes the whole check null, which upload reports as OFFLINE.
        if (!(uploaded instanceof List)) {
            return null;
        }
        List<String> result = new ArrayList<>();
        for (Object month : (List<?>) uploaded) {
            result.add(String.valueOf(month));
        }
        return result;
    }

    /**
     * Uploads each month of the range online; without cover, months the cloud already has are
     * skipped.
     */
    public Response upload(OvCloudAnalyticsTimeBean startTime, OvCloudAnalyticsTimeBean endTime, boolean cover) {
        if (!verify(startTime, endTime)) {
            return Response.error(INVALID_RANGE, "Invalid month range");
        }
        // With cover, no month counts as already uploaded, so uploadCheck and its market call are
        // skipped. That is why cover mode needs its own reachability check on the next line.
        List<String> uploaded = cover ? Collections.<String>emptyList() : uploadCheck(startTime, endTime);
        // Without cover, a null from uploadCheck covers both offline and a failed answer.
        if (uploaded == null || (cover && getClient() == null)) {
            return Response.error(OFFLINE, "The cloud cannot be reached");
        }
        // All three keys are present in this order even when their lists are empty.
        Map<String, List<String>> result = result(UPLOADED, FAILED, SKIPPED);
        for (OvCloudAnalyticsTimeBean month : JDatetimeUtils.getIncludedYearMonthBeans(startTime, endTime)) {
            String yearMonth = JDatetimeUtils.getYearMonth(month);
            // This match depends on the market's month strings having the same form as
            // JDatetimeUtils.getYearMonth.
            if (uploaded.contains(yearMonth)) {
                result.get(SKIPPED).add(yearMonth);
                continue;
            }
            // The local export must exist before TreasureManager can upload the month.
            TreasureExporter.getInstance().exportIfAbsent(month.getYear(), month.getMonth());
            boolean success = TreasureManager.getInstance().upload(month.getYear(), month.getMonth(), false);
            // Each month falls in exactly one list, so uploaded, failed and skipped together make
            // up the range.
            result.get(success ? UPLOADED : FAILED).add(yearMonth);
        }
        return Response.ok(result);
    }

    /**
     * Mails each month of the range; every mail names the whole range.
     */
    public Response lanMailUpload(OvCloudAnalyticsTimeBean startTime, OvCloudAnalyticsTimeBean endTime) {
        if (!verify(startTime, endTime)) {
            return Response.error(INVALID_RANGE, "Invalid month range");
        }
        List<OvCloudAnalyticsTimeBean> months = JDatetimeUtils.getIncludedYearMonthBeans(startTime, endTime);
        // start and end are computed once and passed with every month's mail.
        String start = JDatetimeUtils.getStartYearMonth(months);
        String end = JDatetimeUtils.getLastYearMonth(months);
        // There is no skipped key, because this path never asks the cloud which months it already
        // has.
        Map<String, List<String>> result = result(UPLOADED, FAILED);
        for (OvCloudAnalyticsTimeBean month : months) {
            TreasureExporter.getInstance().exportIfAbsent(month.getYear(), month.getMonth());
            boolean success = LanEmailManager.getInstance().upload(month.getYear(), month.getMonth(), start, end);
            result.get(success ? UPLOADED : FAILED).add(JDatetimeUtils.getYearMonth(month));
        }
        return Response.ok(result);
    }

    /**
     * The administrator declined the agreement: the plug-in is forbidden.
     */
    public Response pluginDisabled(HttpServletRequest req, HttpServletResponse res) {
        // The outcome arrives only through the callback, which just logs it; the endpoint returns
        // success whatever that outcome is.
        PluginManager.getController().forbid(PluginContexts.currentContext().getMarker(), new PluginTaskCallback() {
            @Override
            public void done(PluginTaskResult pluginTaskResult) {
                FineLoggerFactory.getLogger().info("Overseas Analytics disabled: {}", pluginTaskResult.isSuccess());
            }
        });
        return Response.success();
    }

    public String getEmail() {
        return OvCloudAnalyticsConfig.getInstance().getEmail();
    }

    public Response setEmail(OvCloudAnalyticsEmailBean emailBean) {
        OvCloudAnalyticsConfig.getInstance().setEmail(emailBean.getEmail());
        return Response.success();
    }

    /**
     * The user asked not to be reminded of the e-mail setting again.
     */
    public Response disabledEmailDialog(String userId) {
        OvCloudAnalyticsConfig config = OvCloudAnalyticsConfig.getInstance();
        List<String> ignoredUsers = users(config.getEmailSettingDialogIgnoredUsers());
        // A user already in the list is not added again, so repeated calls change nothing. This
        // list is not trimmed the way the toast list is.
        if (!ignoredUsers.contains(userId)) {
            ignoredUsers.add(userId);
            config.setEmailSettingDialogIgnoredUsers(StringHelper.join(ignoredUsers.toArray(), CloudAnalyticsConstants.COMMA));
        }
        return Response.success();
    }

    public void setAgreement(OvCloudAnalyticsAgreementBean agreementBean) {
        OvCloudAnalyticsConfig.getInstance().setOvAgreement(agreementBean.isAgreement());
    }

    /**
     * Sends a mail with the app's identity to the cloud inbox, so the mail path can be checked
     * before treasures are mailed; true when it was handed to the mail server.
     */
    public boolean sendCheckMail() {
        EmailManager emailManager = EmailManager.getInstance();
        JSONObject json = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
        // The JSON carries the sender address, the app id and the platform e-mail.
        json.put("mailFrom", emailManager.getFromEmailAddress());
        json.put("appId", appId());
        json.put("platformEmail", getEmail());
        // The inbox comes from CloudCenter under this kind; when that lookup is empty, the INBOX
        // constant is used.
        String inbox = CloudCenter.getInstance().acquireUrlByKind("overseas.analyze.mail");
        if (StringUtils.isEmpty(inbox)) {
            inbox = CloudAnalyticsConstants.INBOX;
        }
        try {
            // No cc, no bcc and no attachments are sent. The JSON sits between two copies of
            // MAIL_BODY_ANCHOR in the body.
            emailManager.send(inbox, null, null, InterProviderFactory.getProvider().getLocText(CHECK_MAIL_TITLE),
                    CloudAnalyticsConstants.MAIL_BODY_ANCHOR + json + CloudAnalyticsConstants.MAIL_BODY_ANCHOR,
                    new EmailAttachmentProvider[0]);
            return true;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return false;
    }

    public void setEmailSize(OvCloudAnalyticsMailSizeBean mailSizeBean) {
        OvCloudAnalyticsConfig.getInstance().setEmailSize(mailSizeBean.getMailSize());
    }

    /**
     * The "data" of a successful market answer, or null when there is no client or the answer is
     * a failure.
     */
    private Object marketData(MarketApiClient client, BaseMarketApiRequest<DefaultMarketApiResponse> request) {
        if (client == null) {
            return null;
        }
        try {
            // The raw response text is parsed by Jackson into a Map, using a new ObjectMapper on
            // each call.
            Map<?, ?> answer = new ObjectMapper().readValue(client.execute(request).getResponse(), Map.class);
            // data is returned only when status equals SUCCESS; any other status gives null even
            // if data is present.
            return ComparatorUtils.equals(answer.get(STATUS), CloudAnalyticsConstants.SUCCESS) ? answer.get(DATA) : null;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return null;
    }

    private static String appId() {
        return MarketConfig.getInstance().getCloudOperationMaintenanceId();
    }

    private static boolean isMonth(OvCloudAnalyticsTimeBean time) {
        return time.getMonth() >= 1 && time.getMonth() <= 12;
    }

    private static List<String> users(String joinedUsers) {
        List<String> users = new ArrayList<>();
        // An empty string gives an empty list rather than a list holding one empty name; "u1,u2"
        // gives [u1, u2]. COMMA is used as a regular expression by split.
        for (String user : StringUtils.isEmpty(joinedUsers) ? new String[0] : joinedUsers.split(CloudAnalyticsConstants.COMMA)) {
            users.add(user);
        }
        return users;
    }

    private static Map<String, List<String>> result(String... keys) {
        // LinkedHashMap keeps the keys in the order given, so the JSON of the response lists them
        // in that order.
        Map<String, List<String>> result = new LinkedHashMap<>();
        for (String key : keys) {
            result.put(key, new ArrayList<String>());
        }
        return result;
    }
}
