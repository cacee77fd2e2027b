/*
 * Builds the AnalyzeUploadCheck market API call for one app over a time range. The setters fill
 * the app id, start time and end time, and getParams() copies all three into the map under
 * snake_case keys. check() passes each of them to checkStringParam, and the address is read from
 * CloudCenter under overseas.analyze.upload.check.
 */
package com.fr.plugin.overseas.cloud.analytics.core.request;

import com.fr.base.top.exception.ApiException;
import com.fr.base.top.impl.BaseMarketApiRequest;
import com.fr.base.top.impl.DefaultMarketApiResponse;
import com.fr.general.CloudCenter;

import java.util.HashMap;
import java.util.Map;

public class OvCloudAnalyzeUploadCheckRequest extends BaseMarketApiRequest<DefaultMarketApiResponse> {

    public static final String API_METHOD = "AnalyzeUploadCheck";

    public static final String APP_ID = "app_id";
    public static final String START_TIME = "start_time";
    public static final String END_TIME = "end_time";

    private String appId;
    /**
     * Start and end are kept as plain strings. This class enforces no format and no order between
     * them, so a start later than the end is sent as given.
     */
    private String startTime;
    private String endTime;



    public String getAppId() {
        return appId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public OvCloudAnalyzeUploadCheckRequest setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public OvCloudAnalyzeUploadCheckRequest setStartTime(String startTime) {
        this.startTime = startTime;
        return this;
    }

    public OvCloudAnalyzeUploadCheckRequest setEndTime(String endTime) {
        this.endTime = endTime;
        return this;
    }

    @Override
    public String getApiMethodName() {
        return API_METHOD;
    }

    @Override
    public String getRequestUrl() {
        return CloudCenter.getInstance().acquireConf("overseas.analyze.upload.check", "https://market.vendor.example/api/v1/analyze/upload/check");
    }

    @Override
    public Map<String, String> getParams() {
        // All three keys are always put, so a value whose setter never ran goes in as null unless
        // check() is called first.
        Map<String, String> params = new HashMap<String, String>();
        params.put(APP_ID, appId);
        params.put(START_TIME, startTime);
        params.put(END_TIME, endTime);
        return params;
    }

    @Override
    public Class<DefaultMarketApiResponse> getResponseClass() {
        return DefaultMarketApiResponse.class;
    }

    @Override
    public void check() throws ApiException {
        checkStringParam(APP_ID, appId);
        // Every value goes through checkStringParam here, unlike the generate-URL request, which
        // checks only its app id.
        checkStringParam(START_TIME, startTime);
        checkStringParam(END_TIME, endTime);
    }

}
