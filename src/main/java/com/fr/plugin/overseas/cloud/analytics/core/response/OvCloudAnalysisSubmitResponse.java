/*
 * Reads the market API response body as a flat JSON map of strings and checks its status field,
 * logging a warning when it is not ok. The method returns ok whether the status matches or parsing
 * fails with an IOException.
 */
package com.fr.plugin.overseas.cloud.analytics.core.response;

import com.fr.base.top.impl.BaseMarketApiResponse;
import com.fr.general.ComparatorUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

public class OvCloudAnalysisSubmitResponse extends BaseMarketApiResponse {

    private static final String STATUS = "status";
    private static final String OK = "ok";

    @Override
    public String getResponse() {
        try {
            String response = super.getResponse();
            ObjectMapper objectMapper = new ObjectMapper();
            // Parsing as Map<String, String> means a body that is not a JSON object of string
            // values throws IOException, which lands in the empty catch below.
            Map<String, String> responseMap = objectMapper.readValue(response, new TypeReference<Map<String, String>>(){});
            String status = responseMap.get(STATUS);
            if (!ComparatorUtils.equals(status, OK)) {
                FineLoggerFactory.getLogger().warn("[Cloud Analysis] Cloud Analysis Submit data filed");
            }
            return OK;
        } catch (IOException ignored) {
        }
        return OK;
    }
}
