// Stand-in for the host's market API client: POSTs the request's form parameters to its address.
package com.fr.base.top.impl;

import com.fr.base.top.MarketApiClient;
import com.fr.base.top.exception.ApiException;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DefaultMarketApiClient implements MarketApiClient {

    @Override
    public <T extends BaseMarketApiResponse> T execute(BaseMarketApiRequest<T> request) throws ApiException {
        request.check();
        List<NameValuePair> params = new ArrayList<>();
        for (Map.Entry<String, String> entry : request.getParams().entrySet()) {
            params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        HttpPost post = new HttpPost(request.getRequestUrl());
        post.setEntity(new UrlEncodedFormEntity(params, StandardCharsets.UTF_8));
        try (CloseableHttpClient client = HttpClients.createDefault();
             CloseableHttpResponse httpResponse = client.execute(post)) {
            int status = httpResponse.getStatusLine().getStatusCode();
            String body = EntityUtils.toString(httpResponse.getEntity(), StandardCharsets.UTF_8);
            if (status / 100 != 2) {
                throw new ApiException(request.getApiMethodName() + " answered HTTP " + status + ": " + body);
            }
            T response = request.getResponseClass().newInstance();
            response.setResponse(body);
            return response;
        } catch (IOException | ReflectiveOperationException e) {
            throw new ApiException(e);
        }
    }
}
