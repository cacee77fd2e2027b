/*
 * Runs the plug-in's scheduled jobs the way the scheduler would and checks what they leave in the
 * workspace, then checks the registration rules of OvCloudAnalysisManager. Each test first calls
 * PluginSupport.start, and every output path is resolved against the directory it returns. The
 * tests share static state: the default Quartz scheduler, the OvCloudAnalyticsConfig singleton,
 * the PluginContexts availability flag and the manager's task collections. The mail test restores
 * the config and flag values it changes, and the clear test removes the extra job it adds.
 */
package com.fr.plugin.overseas.cloud.analytics;

import com.fr.analysis.cloud.AnalysisCollectTask;
import com.fr.analysis.cloud.AnalysisExportTask;
import com.fr.decision.log.ExecuteMessage;
import com.fr.intelli.record.MetricRegistry;
import com.fr.plugin.context.PluginContexts;
import com.fr.plugin.overseas.cloud.analytics.core.OvCloudAnalysisManager;
import com.fr.plugin.overseas.cloud.analytics.core.config.OvCloudAnalyticsConfig;
import com.fr.plugin.overseas.cloud.analytics.core.schedule.TreasureExportClearJob;
import com.fr.plugin.overseas.cloud.analytics.core.schedule.TreasureMailUploadJob;
import com.fr.plugin.overseas.cloud.analytics.core.utils.TriggerUtils;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.scheduler.job.FineScheduleJobShell;
import com.fr.third.jodd.datetime.JDateTime;
import com.fr.third.v2.org.quartz.JobDataMap;
import com.fr.third.v2.org.quartz.JobKey;
import com.fr.third.v2.org.quartz.impl.StdSchedulerFactory;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The schedules the plug-in registers, run as the scheduler runs them, and the analysis manager's
 * registrations they rest on.
 */
public class ScheduleTest {

    /**
     * Root directory returned by PluginSupport.start; the zip, the day folders and the outbox are
     * all looked up beneath it.
     */
    private File workspace;

    @Before
    public void start() throws Exception {
        // Runs before every test, so each test resolves its files against the directory returned
        // for that run.
        workspace = PluginSupport.start();
    }

    @Test
    public void dailyExportZipsOneCsvPerTaskAndThePackage() throws Exception {
        // The daily export covers the previous day, so the records, the zip path and the CSV names
        // all use yesterday's date.
        JDateTime yesterday = new JDateTime().subDay(1);
        // Three records but only two distinct users; that is why the package row below expects a
        // DAU of 2.
        for (String user : new String[]{"u1", "u2", "u1"}) {
            ExecuteMessage message = new ExecuteMessage();
            message.setUserId(user);
            // An IP is set only so the test can check that it does not appear in the exported CSV.
            message.setIp("10.0.0.1");
            // Midnight of yesterday plus 60000 ms, one minute into the day, so the record falls
            // inside yesterday whatever time the test runs.
            message.setTime(new JDateTime(yesterday.getYear(), yesterday.getMonth(), yesterday.getDay()).getTimeInMillis() + 60000);
            MetricRegistry.getMetric().submit(message);
        }
        // The expected path is treasures/treas<YYYYMM>/treas<YYYYMMDD>.zip, with month and day
        // both taken from yesterday.
        File zip = new File(workspace, "treasures/treas" + yesterday.toString("YYYYMM") + "/treas"
                + yesterday.toString("YYYYMMDD") + ".zip");
        // triggerJob only asks Quartz to fire the job on its own threads, so the file may not
        // exist yet when this returns.
        StdSchedulerFactory.getDefaultScheduler().triggerJob(new JobKey("ovTreasureExport", "OvCloudAnalytics"));
        // Polls at most 100 times at 100 ms, roughly 10 seconds; if the zip never appears, opening
        // it below throws and the test fails.
        for (int i = 0; i < 100 && !zip.isFile(); i++) {
            Thread.sleep(100);
        }
        try (ZipFile zipFile = new ZipFile(zip)) {
            List<String> names = new ArrayList<>();
            for (ZipEntry entry : Collections.list(zipFile.entries())) {
                names.add(entry.getName());
            }
            String date = yesterday.toString("YYYYMMDD");
            // Each export task must contribute exactly one entry named <task name><date>.csv;
            // remove returns false for a missing one, and the message lists what was present.
            for (AnalysisExportTask task : OvCloudAnalysisManager.getExporterTask()) {
                assertTrue(names.toString(), names.remove(task.getName() + date + ".csv"));
            }
            // After every task's entry is removed, only the package summary may remain, so an
            // extra or duplicated entry fails here.
            assertEquals(Collections.singletonList("package" + date + ".csv"), names);
            String execute = text(zipFile, "execute" + date + ".csv");
            // u1 must appear as a plain comma-separated field while the IP must be absent from the
            // execute CSV.
            assertTrue(execute, execute.contains(",u1,") && !execute.contains("10.0.0.1"));
            String[] packageLines = text(zipFile, "package" + date + ".csv").split("\n");
            assertTrue(packageLines[0].startsWith("appname,appid,time,version,DAU,"));
            // The first data row carries app name, app id, the day, version 3.3 and a DAU of 2
            // from the two distinct users above.
            assertTrue(packageLines[1], packageLines[1].startsWith("Test App,app1," + date + ",3.3,2,"));
        }
    }

    @Test
    public void mailUploadJobSplitsLastMonthIntoPartsOnlyWhenLicensed() throws Exception {
        // The mail job works on the previous month's folder, so the day zips are written under
        // last month's name.
        JDateTime lastMonth = new JDateTime().subMonth(1);
        String month = lastMonth.toString("YYYYMM");
        // 400 KiB per file; seeding Random with the day gives repeatable but incompressible bytes,
        // so three files total 1200 KiB and cannot shrink under the size limit.
        byte[] noise = new byte[400 * 1024];
        for (int day = 1; day <= 3; day++) {
            new Random(day).nextBytes(noise);
            // Days are padded with "0" so the names (01 to 03) match the YYYYMMDD form the job
            // expects.
            File dayZip = new File(workspace, "treasures/treas" + month + "/treas" + month + "0" + day + ".zip");
            dayZip.getParentFile().mkdirs();
            Files.write(dayZip.toPath(), noise);
        }
        // Auto upload on and a mail size of 1 are expected to split the 1200 KiB into two mails;
        // the finally block puts both settings back.
        OvCloudAnalyticsConfig.getInstance().setOvAutoUpload(true);
        OvCloudAnalyticsConfig.getInstance().setEmailSize(1);
        try {
            // Called directly with no Quartz context; with the plug-in not available the job must
            // send nothing, so no outbox folder is even created.
            new TreasureMailUploadJob().run(null, null);
            assertFalse(new File(workspace, "outbox").exists());

            // Marking the plug-in available is the only change before the second run, so it alone
            // makes the mails go out.
            PluginContexts.setAvailable(true);
            new TreasureMailUploadJob().run(null, null);
            File[] mails = new File(workspace, "outbox").listFiles();
            // The stub EmailManager writes one .eml file per mail into the outbox, so two files
            // means two mails.
            assertEquals(2, mails.length);
            for (File mail : mails) {
                String text = new String(Files.readAllBytes(mail.toPath()), StandardCharsets.UTF_8);
                // (?s) lets . match across the whole multi-line message; attachments are named
                // treas<YYYYMM>_<part>_<total>.zip, here _1_2 or _2_2.
                assertTrue(text, text.matches("(?s).*filename=treas" + month + "_[12]_2\\.zip.*"));
                // Each mail states the total number of mails in the batch, 2.
                assertTrue(text, text.contains("\"allMails\":2"));
            }
        } finally {
            PluginContexts.setAvailable(false);
            OvCloudAnalyticsConfig.getInstance().setOvAutoUpload(false);
            OvCloudAnalyticsConfig.getInstance().setEmailSize(30);
        }
    }

    @Test
    public void exportClearRemovesTheSchedulesNamedAfterExportTasks() throws Exception {
        // "execute" matches the name of an export task and "other" does not, so only the first
        // should be removed.
        for (String name : new String[]{"execute", "other"}) {
            // cleanExist(true) replaces a job that already has this name and group; the cron fires
            // daily at 04:00, so the job is not expected to run during the test.
            ScheduleJobManager.getInstance().addJobWithoutException(FineScheduleJobShell.newBuilder().name(name)
                    .group("CloudAnalytics").jobDescription("").clazz(TreasureExportClearJob.class)
                    .trigger(TriggerUtils.createCronTrigger(name, "0 0 4 ? * *")).jobDataMap(new JobDataMap())
                    .cleanExist(true).build());
        }
        new TreasureExportClearJob().run(null, null);
        assertFalse(ScheduleJobManager.getInstance().checkExist("execute", "CloudAnalytics"));
        assertTrue(ScheduleJobManager.getInstance().checkExist("other", "CloudAnalytics"));
        // Removes the job that the clear job kept, so it does not stay in the shared scheduler for
        // later tests.
        ScheduleJobManager.getInstance().removeJobWithoutException(FineScheduleJobShell.newBuilder().name("other")
                .group("CloudAnalytics").build());
    }

    @Test
    public void managerKeepsTheFirstTaskOfANameAndRemovesOnlyExportTasks() {
        // Needs at least one export task already registered by PluginSupport.start, or next
        // throws.
        AnalysisExportTask export = OvCloudAnalysisManager.getExporterTask().iterator().next();
        AnalysisExportTask twin = new TestExportTask(export.getName());
        // A second task with a name already in use is ignored, so the size read next is unchanged
        // by it.
        OvCloudAnalysisManager.registerExportService(twin);
        int exports = OvCloudAnalysisManager.getExporterTask().size();
        // TestExportTask does not override equals, so contains compares by identity and finds only
        // that exact object.
        assertFalse(OvCloudAnalysisManager.getExporterTask().contains(twin));

        AnalysisCollectTask collect = new AnalysisCollectTask() {
            @Override
            public String getName() {
                return "collectOnly";
            }
        };
        // A collect task and an export task may share a name, so the export task registered next
        // is accepted and the count grows by one.
        OvCloudAnalysisManager.registerRecordService(collect);
        OvCloudAnalysisManager.registerExportService(new TestExportTask("collectOnly"));
        assertEquals(exports + 1, OvCloudAnalysisManager.getExporterTask().size());
        // Removes the export task named collectOnly but keeps the collect task of that name, which
        // must also come first in the collect collection.
        OvCloudAnalysisManager.unregisterService("collectOnly");
        assertEquals(exports, OvCloudAnalysisManager.getExporterTask().size());
        assertSame(collect, OvCloudAnalysisManager.getCollectTask().iterator().next());
    }

    /**
     * The \A delimiter makes the one token the whole entry, so this returns the full text; an
     * empty entry makes next throw.
     */
    private static String text(ZipFile zipFile, String name) throws Exception {
        try (Scanner scanner = new Scanner(zipFile.getInputStream(zipFile.getEntry(name)), "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    /**
     * Minimal export task carrying only a name; it exports nothing and is used only to exercise
     * the manager's name rules.
     */
    private static class TestExportTask implements AnalysisExportTask {

        private final String name;

        TestExportTask(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public int getMaxLine() {
            return 1;
        }

        @Override
        public Object export(long startTime, long endTime) {
            return null;
        }
    }
}
