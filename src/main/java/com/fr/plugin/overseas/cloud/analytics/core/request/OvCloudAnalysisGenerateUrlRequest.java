/*
 * Describes the market API call that asks for an upload URL for one app and file path. The
 * overrides supply the method name, the address, the parameter map, the response type and the
 * parameter check that the base request class works with.
 */
package com.fr.plugin.overseas.cloud.analytics.core.request;

import com.fr.base.top.exception.ApiException;
import com.fr.base.top.impl.BaseMarketApiRequest;
import com.fr.base.top.impl.DefaultMarketApiResponse;
import com.fr.general.CloudCenter;

import java.util.HashMap;
import java.util.Map;

public class OvCloudAnalysisGenerateUrlRequest extends BaseMarketApiRequest<DefaultMarketApiResponse>{

    public static final String APP_ID = "app_id";

    public static final String FILE_PATH = "file_path";

    private String appId;

    private String filePath;

    public OvCloudAnalysisGenerateUrlRequest setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public OvCloudAnalysisGenerateUrlRequest setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    @Override
    public String getApiMethodName() {
        return "OvCloudAnalysisGenerateUrlRequest";
    }

    @Override
    public String getRequestUrl() {
        // The address is read from CloudCenter under the key overseas.analyze.generate.url, with
        // the built-in market address passed as the fallback argument.
        return CloudCenter.getInstance().acquireConf("overseas.analyze.generate.url", "https://market.vendor.example/api/v1/analyze/upload/generate_url");
    }

    @Override
    public Map<String, String> getParams() {
        // Both keys are always put, even if a setter was never called. An unset filePath therefore
        // goes in as a null value, which HashMap accepts.
        Map<String, String> params = new HashMap<>(4);
        params.put(APP_ID, appId);
        params.put(FILE_PATH, filePath);
        return params;
    }
    @Override
    public Class<DefaultMarketApiResponse> getResponseClass() {
        return DefaultMarketApiResponse.class;
    }

    @Override
    public void check() throws ApiException {
        // Only appId is passed to checkStringParam; filePath is not checked here.
        checkStringParam(APP_ID, appId);
    }

}
