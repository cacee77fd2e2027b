// Stand-in for the host's market API client.
package com.fr.base.top;

import com.fr.base.top.exception.ApiException;
import com.fr.base.top.impl.BaseMarketApiRequest;
import com.fr.base.top.impl.BaseMarketApiResponse;

public interface MarketApiClient {

    <T extends BaseMarketApiResponse> T execute(BaseMarketApiRequest<T> request) throws ApiException;
}
