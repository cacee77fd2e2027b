/*
 * Starts the plug-in as the host does, from plugin.xml through ExampleHost, and checks one HTTP
 * endpoint and the start and stop lifecycle. Host.workspace is set once for the class, so both
 * tests share one temporary directory. After stop, the manager's export tasks and the five
 * scheduled jobs must all be gone.
 */
package com.fr.plugin.overseas.cloud.analytics;

import com.fr.plugin.overseas.cloud.analytics.core.OvCloudAnalysisManager;
import com.fr.scheduler.ScheduleJobManager;
import example.ExampleHost;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The plug-in started from plugin.xml by the example host: served over HTTP, and its lifecycle.
 */
public class StartTest {

    /**
     * Names of the jobs expected in group OvCloudAnalytics while the plug-in runs and absent after
     * it stops.
     */
    private static final String[] JOBS = {"ovTreasureExport", "ovTreasureUpload", "ovTreasureUploadCheck",
            "ovTreasureExportClear", "ovTreasureMailUpload"};

    @BeforeClass
    public static void workspace() throws Exception {
        // Set once, before any host starts, to a fresh temporary directory that both tests share.
        System.setProperty("host.workspace", Files.createTempDirectory("start-test").toString());
    }

    @Test
    public void servesTheResourceNamedInPluginXml() throws Exception {
        // Port 0 lets the system choose a free port; getPort reports the one actually bound.
        ExampleHost host = ExampleHost.start(new File("plugin.xml"), 0);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + host.getPort()
                    + "/webroot/decision/v10/ovCloud/analytics/verify?startYear=2024&startMonth=1&endYear=2024&endMonth=3")
                    .openConnection();
            // The request carries fine_auth_token=admin as a cookie, and the test expects status
            // 200 with it.
            connection.setRequestProperty("Cookie", "fine_auth_token=admin");
            assertEquals(200, connection.getResponseCode());
            assertEquals("{\"data\":true}", new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
        } finally {
            host.stop();
        }
    }

    @Test
    public void startRegistersAndStopRemovesExportTasksAndSchedules() throws Exception {
        ExampleHost host = ExampleHost.start(new File("plugin.xml"), 0);
        // Start is expected to register 11 export tasks; after stop the collection must be empty
        // and every job in JOBS removed.
        assertEquals(11, OvCloudAnalysisManager.getExporterTask().size());
        for (String job : JOBS) {
            assertTrue(job, ScheduleJobManager.getInstance().checkExist(job, "OvCloudAnalytics"));
        }
        host.stop();
        assertTrue(OvCloudAnalysisManager.getExporterTask().isEmpty());
        for (String job : JOBS) {
            assertFalse(job, ScheduleJobManager.getInstance().checkExist(job, "OvCloudAnalytics"));
        }
    }
}
