/*
 * Builds the submit call of the analytics upload API, going by its configuration key. Callers fill
 * the fields through chained setters that each return this. getParams() turns the fields into the
 * parameter map, the address comes from CloudCenter under overseas.analyze.upload.submit, and
 * replies are decoded as OvCloudAnalysisSubmitResponse.
 */
package com.fr.plugin.overseas.cloud.analytics.core.request;

import com.fr.base.top.exception.ApiException;
import com.fr.base.top.impl.BaseMarketApiRequest;
import com.fr.general.CloudCenter;
import com.fr.plugin.overseas.cloud.analytics.core.response.OvCloudAnalysisSubmitResponse;

import java.util.HashMap;
import java.util.Map;

public class OvCloudAnalysisSubmitRequest extends BaseMarketApiRequest<OvCloudAnalysisSubmitResponse> {

    /**
     * These map keys are camelCase (appId, appName), unlike the snake_case app_id used by the
     * other analyze requests. The map carries these strings exactly.
     */
    private static final String APP_ID = "appId";
    private static final String APP_NAME = "appName";
    private static final String APP_TIME = "time";
    private static final String APP_PATH = "path";
    private static final String TREAS_COUNT = "treasCount";
    private static final String VERSION = "version";
    private static final String PLATFORM_EMAIL = "platformEmail";
    private static final String IS_AUTO = "isAuto";

    private String appId;
    private String appName;
    private String time;
    private String path;
    private String treasCount;
    private String version;
    private String platformEmail;
    /**
     * The only field that is not a String. It stays false unless setAuto() is called, and it is
     * sent as text.
     */
    private boolean isAuto;

    public OvCloudAnalysisSubmitRequest setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public OvCloudAnalysisSubmitRequest setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public OvCloudAnalysisSubmitRequest setTime(String time) {
        this.time = time;
        return this;
    }

    public OvCloudAnalysisSubmitRequest setPath(String path) {
        this.path = path;
        return this;
    }

    public OvCloudAnalysisSubmitRequest setTreasCount(String treasCount) {
        this.treasCount = treasCount;
        return this;
    }

    public OvCloudAnalysisSubmitRequest setVersion(String version) {
        this.version = version;
        return this;
    }

    public OvCloudAnalysisSubmitRequest setPlatformEmail(String platformEmail) {
        this.platformEmail = platformEmail;
        return this;
    }

    public OvCloudAnalysisSubmitRequest setAuto(boolean auto) {
        isAuto = auto;
        return this;
    }

    @Override
    public String getApiMethodName() {
        return "OvCloudAnalysisSubmitRequest";
    }

    @Override
    public String getRequestUrl() {
        return CloudCenter.getInstance().acquireConf("overseas.analyze.upload.submit", "https://market.vendor.example/api/v1/analyze/upload/submit");
    }

    @Override
    public Map<String, String> getParams() {
        // The initial capacity of 4 is below the eight entries, so the map grows while it fills.
        // Every key is put whether or not its setter ran, so unset fields go in as null values.
        Map<String, String> params = new HashMap<>(4);
        params.put(APP_ID, appId);
        params.put(APP_NAME, appName);
        params.put(APP_TIME, time);
        params.put(APP_PATH, path);
        params.put(TREAS_COUNT, treasCount);
        params.put(VERSION, version);
        params.put(PLATFORM_EMAIL, platformEmail);
        // String.valueOf turns the flag into text; for example, setAuto(true) gives the entry
        // isAuto=true.
        params.put(IS_AUTO, String.valueOf(isAuto));
        return params;
    }

    @Override
    public Class<OvCloudAnalysisSubmitResponse> getResponseClass() {
        return OvCloudAnalysisSubmitResponse.class;
    }

    /**
     * No validation happens here. Unlike the other requests, this one never calls
     * checkStringParam, so a request without an appId still passes check().
     */
    @Override
    public void check() throws ApiException {

    }

}
