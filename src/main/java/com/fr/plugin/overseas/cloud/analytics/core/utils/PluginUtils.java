/*
 * Gathers plugin and environment facts for the cloud analytics plugin. It looks up the installed
 * plugin's name and version by id and checks whether the version's trailing date is over 60 days
 * old. It also probes cloud center connectivity, reads the license company id and type, and sums
 * DAU for a month. It uploads a stream either to an OSS bucket, using credentials from a JSON
 * object, or by HTTP PUT to a given URL. Both uploads log and return false instead of throwing.
 */
package com.fr.plugin.overseas.cloud.analytics.core.utils;

import com.fr.decision.system.monitor.container.LicType;
import com.fr.decision.webservice.bean.plugin.InstallationPluginBean;
import com.fr.decision.webservice.v10.plugin.PluginService;
import com.fr.general.CloudCenter;
import com.fr.general.CloudCenterConfig;
import com.fr.general.http.HttpToolbox;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.context.PluginContexts;
import com.fr.regist.FRCoreContext;
import com.fr.stable.StringUtils;
import com.fr.third.aliyun.oss.OSS;
import com.fr.third.aliyun.oss.OSSClientBuilder;
import com.fr.third.jodd.datetime.JDateTime;
import com.fr.third.org.apache.http.HttpResponse;
import com.fr.third.org.apache.http.HttpStatus;
import com.fr.third.org.apache.http.client.methods.HttpPut;
import com.fr.third.org.apache.http.entity.InputStreamEntity;
import com.fr.third.org.apache.http.impl.client.CloseableHttpClient;
import com.fr.third.org.apache.http.impl.client.HttpClients;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class PluginUtils {
    public static String getCurrentPluginName(String pluginId) {
        // Name and version lookups scan the installed list in order. They return an empty string
        // when the id is absent or the list is null. pluginId must not be null.
        List<InstallationPluginBean> plugins = PluginService.getInstance().getInstallationPluginList();
        if (plugins != null) {
            for (InstallationPluginBean plugin : plugins) {
                if (pluginId.equals(plugin.getId())) {
                    return plugin.getName();
                }
            }
        }
        return "";
    }

    public static String getCurrentPluginVersion(String pluginId) {
        List<InstallationPluginBean> plugins = PluginService.getInstance().getInstallationPluginList();
        if (plugins != null) {
            for (InstallationPluginBean plugin : plugins) {
                if (pluginId.equals(plugin.getId())) {
                    return plugin.getVersion();
                }
            }
        }
        return "";
    }

    /**
     * 隔了2个月未更新判断为长期未更新
     *
     * @param pluginId 插件ID
     */
    public static boolean longTimeNotUpdated(String pluginId) {
        String currentPluginVersion = getCurrentPluginVersion(pluginId);
        // The last dot-separated segment of the version is parsed as YYYYMMDD, so the version must
        // end with its build date.
        String[] split = currentPluginVersion.split("\\.");
        JDateTime jDateTime = new JDateTime();
        JDateTime pluginVersionTime = new JDateTime();
        pluginVersionTime.parse(split[split.length - 1], "YYYYMMDD");
        // Only a build date in the past can be stale; more than 60 days between it and now counts
        // as not updated.
        if (jDateTime.isAfter(pluginVersionTime)) {
            return JDatetimeUtils.calculateDaysBetween(jDateTime, pluginVersionTime) > 60;
        }
        return false;
    }

    public static boolean isOnline() {
        // Probes only when the cloud center config says online, taking the ping URL from cloud
        // center conf with a built-in default. Any exception during the GET counts as offline.
        boolean isOnline = CloudCenterConfig.getInstance().isOnline();
        if (isOnline) {
            String pingUrl = CloudCenter.getInstance().acquireConf("ping", "https://market.vendor.example/api/v1/ping");
            if (StringUtils.isNotEmpty(pingUrl)) {
                try {
                    String res = HttpToolbox.get(pingUrl);
                    return StringUtils.isEmpty(res);
                } catch (Exception ignore) {
                    return false;
                }
            }
        }
        return false;
    }

    public static boolean uploadFile(JSONObject jsonObject, InputStream is, String path) {
        OSS ossClient = null;
        FineLoggerFactory.getLogger().info("start to upload {} to oss", path);
        try {
            // A new OSS client is built on each call from the endpoint, access key id, secret and
            // security token in the JSON object. It is shut down in finally whether or not the put
            // succeeds.
            ossClient = new OSSClientBuilder().build(jsonObject.getString("endpoint"), jsonObject.getString("accessKeyId"), jsonObject.getString("accessKeySecret"), jsonObject.getString("securityToken"));
            ossClient.putObject(jsonObject.getString("bucket"), path, is);
            FineLoggerFactory.getLogger().info("upload {} to oss success", path);
            return true;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            if (ossClient != null) {
                ossClient.shutdown();
            }
        }
        FineLoggerFactory.getLogger().error("upload {} to oss failed", path);
        return false;
    }

    public static boolean uploadGoogleFile(String url, InputStream is, String path) {
        FineLoggerFactory.getLogger().info("start to upload {} to google cloud", path);
        CloseableHttpClient httpClient = HttpClients.createDefault();
        HttpPut httpPut = new HttpPut(url);
        httpPut.setHeader("Content-type", "application/octet-stream");
        // The stream is sent as a raw octet-stream body. Only status 200 counts as success. Other
        // codes return false without the failure log below.
        httpPut.setEntity(new InputStreamEntity(is));
        try {
            HttpResponse response = httpClient.execute(httpPut);
            return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            try {
                if (httpClient != null) {
                    httpClient.close();
                }
            } catch (IOException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
        FineLoggerFactory.getLogger().error("upload {} to google failed", path);
        return false;
    }

    public static String getCompanyId() {
        String companyId = "";
        // Reads COMPANYID from the license JSON, defaulting to an empty string when the JSON or
        // the key is missing.
        if (FRCoreContext.getLicense().getJSONObject() != null) {
            companyId = FRCoreContext.getLicense().getJSONObject().optString("COMPANYID", "");
        }
        return companyId;
    }

    public static boolean isAvailable(){
        return PluginContexts.currentContext().isAvailable();
    }

    private static int getSpecificTimeDAU(JDateTime date) throws Exception {
            long startTime = date.getTimeInMillis();
            // addDay changes date itself, so the window is one day from date's original time, and
            // the caller's object ends one day later.
            long endTime = date.addDay(1).getTimeInMillis();
            return SwiftCalculateUtils.calculateDAU(startTime, endTime);
    }

    public static int calculateSumDAU(String yearMonth) {
        try {
            // For YYYYMM text, characters 0 to 3 give the year and 4 to 5 the month. Shorter or
            // non-numeric input throws, is logged, and yields 0.
            int year = Integer.parseInt(yearMonth.substring(0, 4));
            int month = Integer.parseInt(yearMonth.substring(4, 6));
            JDateTime firstDay = JDatetimeUtils.getFirstDay(year, month);
            JDateTime lastDay = JDatetimeUtils.getLastDay(year, month);
            // Only the first day and the last day of the month are queried and summed, not every
            // day. For the current month, the last day is today.
            int firstDAU = getSpecificTimeDAU(firstDay);
            int lastDAU = getSpecificTimeDAU(lastDay);
            return firstDAU + lastDAU;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return 0;
        }
    }

    public static String getLicType(){
        // A temporary license is checked before trial, so a license flagged as both reports TEMP.
        // Anything else is OFFICIAL.
        if (FRCoreContext.getLicense().isTemp()) {
            return LicType.TEMP.name();
        }
        if (FRCoreContext.getLicense().isOnTrial()) {
            return LicType.TRIAL.name();
        }
        return LicType.OFFICIAL.name();
    }

}
