/*
 * Builds the AnalyzeAppInfo market API call for one app id. The address is read from CloudCenter
 * under overseas.analyze.app.info, and the reply is decoded as DefaultMarketApiResponse.
 */
package com.fr.plugin.overseas.cloud.analytics.core.request;

import com.fr.base.top.exception.ApiException;
import com.fr.base.top.impl.BaseMarketApiRequest;
import com.fr.base.top.impl.DefaultMarketApiResponse;
import com.fr.general.CloudCenter;

import java.util.HashMap;
import java.util.Map;

public class OvCloudAnalyzeAppInfoRequest extends BaseMarketApiRequest<DefaultMarketApiResponse> {

    public static final String API_METHOD = "AnalyzeAppInfo";

    public static final String APP_ID = "app_id";

    private String appId;

    public String getAppId() {
        return appId;
    }

    /**
     * Returns this so that the call can be chained while the request is built.
     */
    public OvCloudAnalyzeAppInfoRequest setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    @Override
    public String getApiMethodName() {
        return API_METHOD;
    }

    @Override
    public String getRequestUrl() {
        return CloudCenter.getInstance().acquireConf("overseas.analyze.app.info", "https://market.vendor.example/api/v1/analyze/app/info");
    }

    @Override
    public Map<String, String> getParams() {
        // The map holds the single app_id entry. That same appId is the value check() hands to
        // checkStringParam.
        Map<String, String> params = new HashMap<String, String>();
        params.put(APP_ID, appId);
        return params;
    }

    @Override
    public Class<DefaultMarketApiResponse> getResponseClass() {
        return DefaultMarketApiResponse.class;
    }

    @Override
    public void check() throws ApiException {
        checkStringParam(APP_ID, appId);
    }

}
