// Stand-in for the host's market API response: the raw response body.
package com.fr.base.top.impl;

public abstract class BaseMarketApiResponse {

    private String response;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
