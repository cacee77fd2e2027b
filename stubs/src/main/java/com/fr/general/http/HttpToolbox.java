// Stand-in for the host's HTTP helper: GET a URL and give the body as UTF-8 text.
package com.fr.general.http;

import com.fr.general.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpToolbox {

    /**
     * An error status throws IOException.
     */
    public static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return IOUtils.inputStream2String(in);
        } finally {
            connection.disconnect();
        }
    }
}
