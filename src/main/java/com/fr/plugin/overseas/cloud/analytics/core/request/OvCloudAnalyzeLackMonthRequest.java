/*
 * Builds the AnalyzeLackMonth market API call for one app id. The address is read from CloudCenter
 * under overseas.analyze.app.allInfo, the parameter map carries only app_id, and the reply is
 * decoded as DefaultMarketApiResponse.
 */
package com.fr.plugin.overseas.cloud.analytics.core.request;

import com.fr.base.top.exception.ApiException;
import com.fr.base.top.impl.BaseMarketApiRequest;
import com.fr.base.top.impl.DefaultMarketApiResponse;
import com.fr.general.CloudCenter;

import java.util.HashMap;
import java.util.Map;

public class OvCloudAnalyzeLackMonthRequest extends BaseMarketApiRequest<DefaultMarketApiResponse> {

    public static final String API_METHOD = "AnalyzeLackMonth";

    public static final String APP_ID = "app_id";

    private String appId;

    public OvCloudAnalyzeLackMonthRequest setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    @Override
    public String getApiMethodName() {
        return API_METHOD;
    }

    @Override
    public String getRequestUrl() {
        // The configuration key is app.allInfo, so pointing this call at another address means
        // changing that entry.
        return CloudCenter.getInstance().acquireConf("overseas.analyze.app.allInfo", "https://market.vendor.example/api/v1/analyze/app/all_info");
    }

    @Override
    public Map<String, String> getParams() {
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
        // appId is the only field, so it is the only value passed to checkStringParam.
        checkStringParam(APP_ID, appId);
    }

}
