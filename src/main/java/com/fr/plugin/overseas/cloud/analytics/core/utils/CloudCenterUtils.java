/*
 * Asks the market service for an upload URL for a material path. It takes the shared client from
 * the cloud analytics service and sends a generate-URL request tagged with the configured cloud
 * operation maintenance id. It then reads the "data" field of the JSON reply. Every failure path
 * returns null rather than throwing, so callers need only one null check.
 */
package com.fr.plugin.overseas.cloud.analytics.core.utils;

import com.fr.base.top.MarketApiClient;
import com.fr.base.top.exception.ApiException;
import com.fr.base.top.impl.DefaultMarketApiResponse;
import com.fr.config.MarketConfig;
import com.fr.intelli.record.MetricRegistry;
import com.fr.json.JSON;
import com.fr.json.JSONException;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.overseas.cloud.analytics.core.message.ProcessLog;
import com.fr.plugin.overseas.cloud.analytics.core.request.OvCloudAnalysisGenerateUrlRequest;
import com.fr.plugin.overseas.cloud.analytics.webservice.OvCloudAnalyticsService;

/**
 * 对接云中心的服务类
 */
public class CloudCenterUtils {
    public static String getUploadUrl(String materialPath){
        MarketApiClient defaultMarketApiClient = OvCloudAnalyticsService.getInstance().getClient();
        // With no client, the failure is recorded as a process log metric and no request is sent.
        if (defaultMarketApiClient == null){
            MetricRegistry.getMetric().submit(ProcessLog.build("Connected to market failed"));
            return null;
        }

        OvCloudAnalysisGenerateUrlRequest marketApiWrapRequest = new OvCloudAnalysisGenerateUrlRequest();
        String cloudOperationMaintenanceId = MarketConfig.getInstance().getCloudOperationMaintenanceId();
        marketApiWrapRequest = marketApiWrapRequest.setAppId(cloudOperationMaintenanceId).setFilePath(materialPath);
        try {
            // An ApiException from the call and a JSONException from parsing are both only logged,
            // and control falls through to the final null return.
            DefaultMarketApiResponse marketApiResponse = (DefaultMarketApiResponse) defaultMarketApiClient.execute(marketApiWrapRequest);
            try {
                JSONObject jsonObject = (JSONObject) JSONFactory.createJSON(JSON.OBJECT, marketApiResponse.getResponse());
                if (jsonObject == null) {
                    return null;
                }
                // The URL is returned exactly as found under "data"; a reply without that key
                // yields null.
                String jsonData = jsonObject.getString("data");
                if (jsonData == null) {
                    return null;
                }
                return jsonData;
            } catch (JSONException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        } catch (ApiException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return null;
    }
}
