/*
 * Integration tests that run the plug-in against VendorServer, a local HTTP server that stores
 * uploaded objects under a temp folder. Before each test they point the market settings at it and
 * switch auto-upload and availability on, and after each test they switch them off and delete the
 * stored data. Tests drive the REST endpoints, the scheduled jobs and the manager classes. They
 * then read back what the vendor holds through its upload-check API and the stored zip files.
 * Months are counted back from the current month, so expectations move with the clock.
 */
package com.fr.plugin.overseas.cloud.analytics;

import com.fr.json.JSONObject;
import com.fr.plugin.context.PluginContexts;
import com.fr.plugin.overseas.cloud.analytics.core.OvCloudAnalysisManager;
import com.fr.plugin.overseas.cloud.analytics.core.TreasureExporter;
import com.fr.plugin.overseas.cloud.analytics.core.TreasureManager;
import com.fr.plugin.overseas.cloud.analytics.core.config.OvCloudAnalyticsConfig;
import com.fr.plugin.overseas.cloud.analytics.core.schedule.TreasureUploadCheckJob;
import com.fr.plugin.overseas.cloud.analytics.core.schedule.TreasureUploadJob;
import com.fr.plugin.overseas.cloud.analytics.core.utils.PluginUtils;
import com.fr.plugin.overseas.cloud.analytics.core.utils.googleUtils;
import com.fr.plugin.overseas.cloud.analytics.webservice.OvCloudAnalyticsService;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.jodd.datetime.JDateTime;
import com.sun.net.httpserver.HttpServer;
import example.VendorServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The online jobs against the vendor server replacement (app1 registered 8 months ago); months are
 * named by how many months before this one they are.
 */
public class OnlineTest {

    private File workspace;
    private File data;
    private HttpServer vendor;
    private String base;

    @Before
    public void startVendor() throws Exception {
        workspace = PluginSupport.start();
        data = Files.createTempDirectory("vendor").toFile();
        // Port 0 picks a free port; data is where the vendor stores objects, and the map gives the
        // registration month of each app.
        vendor = VendorServer.start(0, data, Collections.singletonMap("app1", month(8)));
        base = "http://127.0.0.1:" + vendor.getAddress().getPort();
        // Points every market URL kind the plug-in uses at this vendor.
        online();
        OvCloudAnalyticsConfig.getInstance().setOvAutoUpload(true);
        PluginContexts.setAvailable(true);
    }

    @After
    public void stopVendor() {
        // The flags are reset so that later tests in the same JVM start with them off.
        PluginContexts.setAvailable(false);
        OvCloudAnalyticsConfig.getInstance().setOvAutoUpload(false);
        vendor.stop(0);
        PluginSupport.delete(data);
    }

    @Test
    public void restChecksAndUploadsTheRange() throws Exception {
        // Before any upload, the check lists no months.
        assertEquals(months(), rest("/upload/check?" + range(2, 1)));
        assertEquals(months(2, 1), ((Map<?, ?>) rest("/upload?cover=false&" + range(2, 1))).get("uploaded"));
        assertEquals(months(2, 1), rest("/upload/check?" + range(2, 1)));
        // stored confirms that each object is the zip the plug-in built, not just that a month was
        // marked.
        stored(2);
        stored(1);
    }

    @Test
    public void coverUploadsAgainWhatWithoutCoverIsSkipped() throws Exception {
        seed(2);
        // Month 2 is already held, so without cover it is skipped and only month 1 is sent.
        Map<?, ?> skipping = (Map<?, ?>) rest("/upload?cover=false&" + range(2, 1));
        assertEquals(months(1), skipping.get("uploaded"));
        assertEquals(months(2), skipping.get("skipped"));
        // The skipped month's seed object is left untouched.
        assertEquals("seed", new String(Files.readAllBytes(new File(data, path(2)).toPath()), StandardCharsets.UTF_8));
        // With cover, both months are sent again and nothing is skipped; month 2's object is
        // replaced by the plug-in's zip.
        Map<?, ?> covering = (Map<?, ?>) rest("/upload?cover=true&" + range(2, 1));
        assertEquals(months(2, 1), covering.get("uploaded"));
        assertEquals(months(), covering.get("skipped"));
        stored(2);
    }

    @Test
    public void ovConfigTellsWhatTheVendorKnowsOfTheApp() throws Exception {
        Map<?, ?> known = (Map<?, ?>) rest("/OvConfig");
        assertEquals(true, known.get("overseasApp"));
        assertEquals(month(8), ((Map<?, ?>) known.get("appInfo")).get("registered"));
        // The override is appended after the defaults and names an app id the vendor does not
        // know, so appInfo comes back null and the flag turns false.
        online("market.app.id", "stranger");
        Map<?, ?> unknown = (Map<?, ?>) rest("/OvConfig");
        assertEquals(false, unknown.get("overseasApp"));
        assertNull(unknown.get("appInfo"));
    }

    @Test
    public void lackMonthsAreTheMonthsSinceRegistrationWithoutUpload() throws Exception {
        seed(3);
        // With month 3 seeded, the lacking months run from the registration month (8) to last
        // month (1) without 3, in ascending order as months() sorts them.
        assertEquals(months(8, 7, 6, 5, 4, 2, 1), OvCloudAnalyticsService.getInstance().getLackMonth().getList());
        // Turning cloud.online off makes getClient null, so no market call is made and the result
        // is null.
        online("cloud.online", "false");
        assertNull(OvCloudAnalyticsService.getInstance().getLackMonth());
    }

    @Test
    public void monthlyUploadJobUploadsLastMonthThenLackingMonths() throws Exception {
        local(3);
        // While the plug-in is unavailable, the job uploads nothing.
        PluginContexts.setAvailable(false);
        new TreasureUploadJob().run(null, null);
        assertEquals(months(), uploaded());
        PluginContexts.setAvailable(true);
        new TreasureUploadJob().run(null, null);
        // Once available, the job ends with months 3 and 1 stored.
        assertEquals(months(3, 1), uploaded());
        stored(1);
        stored(3);
    }

    @Test
    public void uploadCheckJobRetriesOnlyLastMonth() throws Exception {
        local(2);
        // With auto-upload off, the job sends nothing. With it on, only month 1 is sent, although
        // month 2 has local data.
        OvCloudAnalyticsConfig.getInstance().setOvAutoUpload(false);
        new TreasureUploadCheckJob().run(null, null);
        assertEquals(months(), uploaded());
        OvCloudAnalyticsConfig.getInstance().setOvAutoUpload(true);
        new TreasureUploadCheckJob().run(null, null);
        assertEquals(months(1), uploaded());
        stored(1);
    }

    @Test
    public void uploadSpecificMonthSendsTheLocalMonth() throws Exception {
        local(3);
        JDateTime month = ago(3);
        OvCloudAnalysisManager.uploadSpecificMonth(month.getYear(), month.getMonth());
        assertEquals(months(3), uploaded());
        stored(3);
    }

    @Test
    public void lackMonthUploadSkipsLastMonthAndMonthsWithoutDataAndCountsOnlySuccesses() throws Exception {
        // Month 5 has no local data, and month 1 is last month.
        local(1, 2, 3, 4, 6, 7, 8);
        // a folder where month 2's object goes makes the storage fail that PUT
        File blocked = new File(data, path(2));
        // A folder at month 2's object path makes that store fail.
        assertTrue(new File(blocked, "in-the-way").mkdirs());
        TreasureManager.getInstance().uploadLackMonth(true);
        // After the first pass, only months 4 and 3 are held.
        assertEquals(months(4, 3), uploaded());
        PluginSupport.delete(blocked);
        // With the folder removed, the second pass adds 7, 6 and 2; months 1, 5 and 8 stay absent.
        TreasureManager.getInstance().uploadLackMonth(false);
        assertEquals(months(7, 6, 4, 3, 2), uploaded());
    }

    @Test
    public void uploadHelpersStoreTheBodyAtTheEndpoint() throws Exception {
        // The vendor maps a path under /storage/ to the same path under data, so the body lands in
        // data/google/a.bin.
        assertEquals(200, googleUtils.putUpload(base + "/storage/google/a.bin", body("google"))
                .getStatusLine().getStatusCode());
        assertEquals("google", new String(Files.readAllBytes(new File(data, "google/a.bin").toPath()), StandardCharsets.UTF_8));
        // The credentials are placeholders that the local vendor accepts; with bucket "storage"
        // and key oss/a.bin, the object lands in data/oss/a.bin.
        JSONObject oss = new JSONObject().put("endpoint", base).put("accessKeyId", "id")
                .put("accessKeySecret", "secret").put("securityToken", "token").put("bucket", "storage");
        assertTrue(PluginUtils.uploadFile(oss, body("oss"), "oss/a.bin"));
        assertEquals("oss", new String(Files.readAllBytes(new File(data, "oss/a.bin").toPath()), StandardCharsets.UTF_8));

        // main with its zip but no key file: no signed URL, so the PUT fails and main reports it
        File zip = new File("D:/temp/treas202104.zip");
        assertTrue(zip.getParentFile().mkdirs());
        Files.write(zip.toPath(), "month".getBytes(StandardCharsets.UTF_8));
        // Standard output is captured while main runs and restored in the finally block, even if
        // main throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            googleUtils.main(new String[0]);
        } finally {
            System.setOut(out);
            PluginSupport.delete(new File("D:"));
        }
        // %n is the platform line separator, so the comparison matches main's println output on
        // any OS.
        assertEquals(String.format("123%n546%n"), printed.toString("UTF-8"));
    }

    private void online(String... overrides) throws IOException {
        String api = base + "/api/v1/";
        // Settings are flat key/value pairs; every market URL kind is aimed at the vendor's
        // /api/v1/ paths.
        List<String> settings = new ArrayList<>(Arrays.asList("cloud.online", "true", "ping", api + "ping",
                "overseas.analyze.generate.url", api + "analyze/upload/generate_url",
                "overseas.analyze.upload.submit", api + "analyze/upload/submit",
                "overseas.analyze.upload.check", api + "analyze/upload/check",
                "overseas.analyze.app.allInfo", api + "analyze/app/all_info",
                "overseas.analyze.app.info", api + "analyze/app/info"));
        settings.addAll(Arrays.asList(overrides));
        PluginSupport.settings(settings.toArray(new String[0]));
    }

    private static JDateTime ago(int months) {
        return new JDateTime().subMonth(months);
    }

    private static String month(int ago) {
        JDateTime month = ago(ago);
        // The month is zero-padded, so month 3 becomes "03" after the year.
        return month.getYear() + String.format("%02d", month.getMonth());
    }

    private static List<String> months(int... agos) {
        List<String> months = new ArrayList<>();
        for (int ago : agos) {
            months.add(month(ago));
        }
        // Sorting gives ascending order whatever order the arguments come in; months(2, 1) lists
        // month 2 first.
        Collections.sort(months);
        return months;
    }

    private static String range(int from, int to) {
        return "startYear=" + ago(from).getYear() + "&startMonth=" + ago(from).getMonth()
                + "&endYear=" + ago(to).getYear() + "&endMonth=" + ago(to).getMonth();
    }

    private static String path(int ago) {
        // The vendor object path for an app1 month; seed and stored use it to find the object.
        return "analyze/key1/app1/treas" + month(ago) + ".zip";
    }

    private static ByteArrayInputStream body(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    private static void local(int... agos) {
        for (int ago : agos) {
            // exportIfAbsent leaves any month already exported unchanged.
            TreasureExporter.getInstance().exportIfAbsent(ago(ago).getYear(), ago(ago).getMonth());
        }
    }

    private Object rest(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(PluginSupport.url(path)).openConnection();
        // The cookie logs the request in as admin; only the response's data field is returned.
        connection.setRequestProperty("Cookie", "fine_auth_token=admin");
        return new ObjectMapper().readValue(connection.getInputStream(), Map.class).get("data");
    }

    private Object uploaded() throws IOException {
        // 000000 to 999999 spans every month string, so this lists all months the vendor holds for
        // app1.
        return new ObjectMapper().readValue(new URL(base + "/api/v1/analyze/upload/check?app_id=app1"
                + "&start_time=000000&end_time=999999").openStream(), Map.class).get("data");
    }

    /**
     * The vendor holds a month it got elsewhere: a stored object that is not a zip, submitted.
     */
    private void seed(int ago) throws IOException {
        // The object is stored first, then submit registers the month, so the vendor reports it as
        // uploaded.
        HttpURLConnection put = (HttpURLConnection) new URL(base + "/storage/" + path(ago)).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write("seed".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, put.getResponseCode());
        assertEquals("ok", ((Map<?, ?>) new ObjectMapper().readValue(new URL(base + "/api/v1/analyze/upload/submit?appId=app1&time="
                + month(ago) + "&path=" + path(ago)).openStream(), Map.class)).get("status"));
    }

    /**
     * The month's object is the zip the plug-in built: it holds every day zip of the local month.
     */
    private void stored(int ago) throws IOException {
        List<String> days = new ArrayList<>();
        // These are the day zips the plug-in exported for that month in its workspace.
        for (String name : new File(workspace, "treasures/treas" + month(ago)).list()) {
            if (name.endsWith(".zip")) {
                days.add(name);
            }
        }
        assertFalse(days.isEmpty());
        List<String> entries = new ArrayList<>();
        try (ZipFile zip = new ZipFile(new File(data, path(ago)))) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                String name = e.nextElement().getName();
                // Folder parts are cut off so that entries compare with the bare day file names.
                entries.add(name.substring(name.lastIndexOf('/') + 1));
            }
        }
        // The stored zip must hold every local day zip, and it may hold more entries.
        assertTrue(month(ago) + ": " + entries, entries.containsAll(days));
    }
}
