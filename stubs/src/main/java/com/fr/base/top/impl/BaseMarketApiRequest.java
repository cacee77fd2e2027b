// Stand-in for the host's market API request: address, form parameters and response type of one call.
package com.fr.base.top.impl;

import com.fr.base.top.exception.ApiException;
import com.fr.stable.StringUtils;

import java.util.Map;

public abstract class BaseMarketApiRequest<T extends BaseMarketApiResponse> {

    public abstract String getApiMethodName();

    public abstract String getRequestUrl();

    public abstract Map<String, String> getParams();

    public abstract Class<T> getResponseClass();

    public abstract void check() throws ApiException;

    protected void checkStringParam(String name, String value) throws ApiException {
        if (StringUtils.isEmpty(value)) {
            throw new ApiException("Missing parameter " + name + " of " + getApiMethodName());
        }
    }
}
