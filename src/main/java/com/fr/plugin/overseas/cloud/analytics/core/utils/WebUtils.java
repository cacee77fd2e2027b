/*
 * testConnection returns 1 when a connection opens within timeoutMillis and 0 on any exception,
 * including a malformed URL; no response is read.
 */
package com.fr.plugin.overseas.cloud.analytics.core.utils;

import java.net.URL;
import java.net.URLConnection;

public class WebUtils {

    public static int testConnection(String url, int timeoutMillis) {
        try {
            URL siteURL = new URL(url);
            URLConnection connection = siteURL.openConnection();
            connection.setConnectTimeout(timeoutMillis);
            connection.connect();
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }
}
