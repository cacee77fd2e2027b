// Stand-in for the host's plain market API response.
package com.fr.base.top.impl;

public class DefaultMarketApiResponse extends BaseMarketApiResponse {
}
