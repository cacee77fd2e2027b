/*
 * Uploads a zip file to Google Cloud Storage through a V4 signed URL. getSignedUrl loads
 * service-account credentials from a key file and signs a PUT for one fixed object. putUpload
 * sends a stream to such a URL with Apache HttpClient, and main chains the two for a local file.
 * The URL is signed with a Content-Type header, and putUpload sends that same value. Failures are
 * printed or logged rather than thrown, and appear as a fallback string in place of a URL or as a
 * null response.
 */
package com.fr.plugin.overseas.cloud.analytics.core.utils;

import com.fr.log.FineLoggerFactory;
import com.fr.plugin.overseas.cloud.analytics.core.constant.CloudAnalyticsConstants;
import com.fr.third.org.apache.http.HttpResponse;
import com.fr.third.org.apache.http.HttpStatus;
import com.fr.third.org.apache.http.client.methods.CloseableHttpResponse;
import com.fr.third.org.apache.http.client.methods.HttpPut;
import com.fr.third.org.apache.http.entity.InputStreamEntity;
import com.fr.third.org.apache.http.impl.client.CloseableHttpClient;
import com.fr.third.org.apache.http.impl.client.HttpClients;
import com.google.auth.oauth2.GoogleCredentials;
import com.google.cloud.storage.BlobId;
import com.google.cloud.storage.BlobInfo;
import com.google.cloud.storage.HttpMethod;
import com.google.cloud.storage.Storage;
import com.google.cloud.storage.StorageOptions;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class googleUtils {
    /**
     * These are the parts of the object name: ANALYZE, SLASH, then FILE_NAME plus a suffix and the
     * extension.
     */
    private static final String FILE_NAME = "treas";

    private static final String ZIP_SUFFIX = CloudAnalyticsConstants.ZIP_SUFFIX;
    private static final String ANALYZE = "analyze";
    private static final String SLASH = "/";

    public static String getSignedUrl() {


        String keyFileName = "D:/temp/googleKey.json";
        String bucketName = "sample-bucket";
        String objectName = ANALYZE + SLASH + FILE_NAME + "202104.zip";
        Storage storage = null;
        URL url = null;
        try {
            // The credentials come from a JSON service-account key, scoped to cloud-platform, and
            // their private key signs the URL.
            GoogleCredentials credentials = GoogleCredentials
                    .fromStream(new FileInputStream(keyFileName))
                    .createScoped(Lists.newArrayList("https://www.googleapis.com/auth/cloud-platform"));
            StorageOptions options = StorageOptions.newBuilder()
                    .setCredentials(credentials).build();
            storage = options.getService();
            BlobInfo blobInfo = BlobInfo.newBuilder(BlobId.of(bucketName, objectName)).build();
            Map<String, String> stringMap = new HashMap<>();

            // The signed headers must be sent unchanged by the uploader; a PUT with a different
            // Content-Type fails the signature check.
            stringMap.put("Content-Type", "application/octet-stream");
            // The URL allows a PUT on this one object for 15 minutes after signing, using V4
            // signing.
            url = storage.signUrl(blobInfo, 15, TimeUnit.MINUTES,
                    Storage.SignUrlOption.httpMethod(HttpMethod.PUT),
                    Storage.SignUrlOption.withExtHeaders(stringMap), Storage.SignUrlOption.withV4Signature());
            System.out.println(url);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        // url stays null when reading the key or signing threw an IOException; in that case a
        // fixed string is returned instead of a URL.
        if (url != null) {
            return url.toString();
        }
        return "123";
    }


    public static HttpResponse putUpload(String encodeURL, InputStream inputStream) {
        CloseableHttpResponse response = null;
        // A new client is created and closed on each call, so connections are not reused between
        // uploads.
        CloseableHttpClient httpClient = HttpClients.createDefault();
        HttpPut httpPut = new HttpPut(encodeURL);
        httpPut.setHeader("Content-type", "application/octet-stream");
        // The entity has no declared length, so HttpClient sends the body with chunked transfer
        // encoding; the stream is read once and is not closed here.
        httpPut.setEntity(new InputStreamEntity(inputStream));
        try {
            response = httpClient.execute(httpPut);
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            // The client is closed before the response is returned; main reads only its status
            // line.
            if (httpClient != null) {
                try {
                    httpClient.close();
                } catch (IOException e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        }
        return response;
    }

    public static void main(String[] args) {
        // The local file name uses the same prefix and suffix as the object key in getSignedUrl.
        File temFile = new File("D:/temp/treas" +"202104"+ ".zip");
        String encodeURL = getSignedUrl();
        try {
            HttpResponse httpResponse = putUpload(encodeURL, new FileInputStream(temFile));
            // httpResponse is null when putUpload failed, which counts as a failed upload.
            int code = httpResponse == null ? 0 : httpResponse.getStatusLine().getStatusCode();
            // Any status other than 200 prints the first marker; the second marker prints in every
            // case that reaches this point.
            if (code != HttpStatus.SC_OK) {
                System.out.println("123");
            }
            System.out.println("546");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
}
