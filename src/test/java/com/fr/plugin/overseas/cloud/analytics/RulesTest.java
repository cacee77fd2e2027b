/*
 * Checks the rules that the export and mail jobs depend on: CSV quoting and row limits in
 * TreasureExporter, month merging in OvCloudAnalysisManager, lack dates in JDatetimeUtils, and
 * mail splitting in LanEmailManager. The input is either metrics submitted through MetricRegistry
 * or files written straight into the workspace that PluginSupport.start creates before each test.
 * Each test uses its own day or month offset, so its data and files stay apart from those of the
 * other tests. Exports are checked by reading the per-task CSVs and the package CSV, which holds
 * one row count per task, out of the produced zip.
 */
package com.fr.plugin.overseas.cloud.analytics;

import com.fr.analysis.cloud.AnalysisExportTask;
import com.fr.analysis.cloud.AnalysisFileFilter;
import com.fr.general.data.DataModel;
import com.fr.intelli.record.ConsumePoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.plugin.overseas.cloud.analytics.core.LanEmailManager;
import com.fr.plugin.overseas.cloud.analytics.core.OvCloudAnalysisManager;
import com.fr.plugin.overseas.cloud.analytics.core.TreasureExporter;
import com.fr.plugin.overseas.cloud.analytics.core.utils.JDatetimeUtils;
import com.fr.plugin.overseas.cloud.analytics.export.OvConsumePointExportTask;
import com.fr.third.jodd.datetime.JDateTime;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the export and mail jobs rest on, through the plug-in's own exporter, merger and splitter.
 */
public class RulesTest {

    @Before
    public void start() throws Exception {
        // A fresh workspace is made for every test, so the treasure folders written by one test
        // cannot be seen by another.
        PluginSupport.start();
    }

    @Test
    public void exportQuotesCellsFlattensLineBreaksAndDropsIgnoredIds() throws Exception {
        // Day 700 back is used by no other test, so only the points submitted here fall inside
        // this export.
        JDateTime day = daysAgo(700);
        // A cell holding quotes and a comma is expected in quotes with each quote doubled. The tab
        // and newline in the next cell are expected to become spaces, and the FR-P2001 row to be
        // left out.
        point(day, "q1", "say \"hi\", all");
        point(day, "q2", "a\tb\nc");
        point(day, "FR-P2001", "ignored");
        String date = day.toString("YYYYMMDD");
        File zip = export(day, "quote");

        List<String> lines = lines(zip, "consumePoint" + date + ".csv");
        // There are three lines: the header plus the two kept rows.
        assertEquals(lines.toString(), 3, lines.size());
        assertTrue(lines.get(1), lines.get(1).startsWith("q1,") && lines.get(1).contains(",\"say \"\"hi\"\", all\","));
        assertTrue(lines.get(2), lines.get(2).startsWith("q2,") && lines.get(2).contains(",a b c,"));
        // A count of 2 shows that the ignored id is also missing from the package row count.
        assertEquals("2", packageRow(zip, date).get("consumePoint"));
    }

    @Test
    public void bothExportPathsStopAtMaxLine() throws Exception {
        final JDateTime day = daysAgo(701);
        // Four points are submitted against a limit of 2, so any cap on the rows shows up in the
        // counts.
        for (int i = 0; i < 4; i++) {
            point(day, "l" + i, "row" + i);
        }
        // Two limited tasks are registered. One goes through the result-set path of
        // OvConsumePointExportTask, and the other returns a DataModel of 5 rows. Both get maxLine
        // 2 from LimitedTask.
        OvCloudAnalysisManager.registerExportService(new LimitedTask("rulesLimitRs") {
            @Override
            public Object export(long start, long end) {
                return new OvConsumePointExportTask().export(start, end);
            }
        });
        OvCloudAnalysisManager.registerExportService(new LimitedTask("rulesLimitDm") {
            @Override
            public Object export(long start, long end) {
                return new DataModel() {
                    public int getRowCount() { return 5; }
                    public int getColumnCount() { return 1; }
                    public String getColumnName(int col) { return "n"; }
                    public Object getValueAt(int row, int col) { return "r" + row; }
                };
            }
        });
        File zip;
        // Unregistering in finally keeps these tasks out of the exports of later tests, even when
        // this export throws.
        try {
            zip = export(day, "limit");
        } finally {
            OvCloudAnalysisManager.unregisterService("rulesLimitRs");
            OvCloudAnalysisManager.unregisterService("rulesLimitDm");
        }
        String date = day.toString("YYYYMMDD");
        // Three lines means the header plus 2 rows out of the 4 points, cut off at maxLine.
        assertEquals(3, lines(zip, "rulesLimitRs" + date + ".csv").size());
        // Each DataModel line ends with a comma after its single cell. Rows r2 to r4 of the 5 are
        // dropped.
        assertEquals(Arrays.asList("n,", "r0,", "r1,"), lines(zip, "rulesLimitDm" + date + ".csv"));
        Map<String, String> counts = packageRow(zip, date);
        assertEquals("2", counts.get("rulesLimitRs"));
        assertEquals("2", counts.get("rulesLimitDm"));
        // The built-in consumePoint task has no limit of 2, so it still counts all 4 points.
        assertEquals("4", counts.get("consumePoint"));
    }

    @Test
    public void mergeTakesTheMonthFolderOverItsZip() throws Exception {
        // The same month exists both as a folder of day zips and as a stored zip, so the merge has
        // to choose one of them.
        String month = monthsAgo(3).toString("YYYYMM");
        write("treasures/treas" + month + "/treas" + month + "01.zip", new byte[]{1, 2, 3});
        write("treasures/treas" + month + ".zip", "stored".getBytes("UTF-8"));
        // mergeFile returns a path relative to the workspace, which getRealPath turns into a file
        // on disk.
        File output = new File(ResourceIOUtils.getRealPath(OvCloudAnalysisManager.mergeFile(contains(month))));

        assertFalse("the stored zip was taken", "stored".equals(new String(Files.readAllBytes(output.toPath()), "UTF-8")));
        // The merged zip nests the day zip and a package.json under the treas<month> folder.
        assertTrue(entries(output).containsAll(Arrays.asList("treas" + month + "/treas" + month + "01.zip",
                "treas" + month + "/package.json")));
    }

    @Test
    public void lackDatesAreTheMissingDaysAndAlwaysToday() throws Exception {
        // With only days 1 and 3 present, the lack dates for that month are every other day, in
        // order.
        JDateTime past = monthsAgo(2);
        String month = past.toString("YYYYMM");
        write("treasures/treas" + month + "/treas" + month + "01.zip", new byte[0]);
        write("treasures/treas" + month + "/treas" + month + "03.zip", new byte[0]);
        List<String> expected = new ArrayList<>();
        for (int d = 1; d <= past.getMonthLength(); d++) {
            if (d != 1 && d != 3) {
                expected.add(month + String.format("%02d", d));
            }
        }
        assertEquals(expected, days(JDatetimeUtils.getLackDates(past.getYear(), past.getMonth())));

        // The current month is filled through today, yet today is still expected as the single
        // lack date.
        JDateTime today = new JDateTime();
        String current = today.toString("YYYYMM");
        for (int d = 1; d <= today.getDay(); d++) {
            write("treasures/treas" + current + "/treas" + current + String.format("%02d", d) + ".zip", new byte[0]);
        }
        assertEquals(Collections.singletonList(today.toString("YYYYMMDD")),
                days(JDatetimeUtils.getLackDates(today.getYear(), today.getMonth())));

        // clocks went back on 29 October 2023 in Berlin: each day is still listed once, the 31st too
        TimeZone zone = TimeZone.getDefault();
        // The default zone is changed for the whole JVM, so the finally block puts the previous
        // zone back for the other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            List<String> october = new ArrayList<>();
            for (int d = 1; d <= 31; d++) {
                october.add("202310" + String.format("%02d", d));
            }
            assertEquals(october, days(JDatetimeUtils.getLackDates(2023, 10)));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void mailSplitsAMonthIntoNumberedPartsUnderTheLimit() throws Exception {
        String month = monthsAgo(4).toString("YYYYMM");
        // Seven seeded 300 KiB blocks of random bytes barely compress, giving about 2100 KiB in
        // all. With a limit of 1 MiB, that needs 3 parts. Seeding Random with 1 makes the sizes
        // repeatable.
        byte[] noise = new byte[300 * 1024];
        Random random = new Random(1);
        for (int d = 1; d <= 7; d++) {
            random.nextBytes(noise);
            write("treasures/treas" + month + "/treas" + month + "0" + d + ".zip", noise);
        }
        List<String> parts = LanEmailManager.getInstance().fileSplit(contains(month), 1);
        assertEquals(3, parts.size());
        int dayZips = 0;
        for (int i = 1; i <= 3; i++) {
            File part = new File(ResourceIOUtils.getRealPath(parts.get(i - 1)));
            // Each part is named treas<month>_<index>_<total>.zip, so the three parts end in _1_3,
            // _2_3 and _3_3.
            assertEquals("treas" + month + "_" + i + "_3.zip", part.getName());
            assertTrue(part.getName() + " " + part.length(), part.length() < 1024 * 1024);
            List<String> names = entries(part);
            // Only the last part carries a package.json.
            assertEquals(names.toString(), i == 3, names.contains("treas" + month + "_" + i + "/package.json"));
            for (String name : names) {
                dayZips += name.matches(".*/treas" + month + "\\d\\d\\.zip") ? 1 : 0;
            }
        }
        // Counting day zips across all the parts checks that each of the 7 days was placed exactly
        // once.
        assertEquals(7, dayZips);

        // Two 1 KiB days fit under the limit, so the month is sent as one unnumbered zip that
        // keeps the month folder.
        String small = monthsAgo(5).toString("YYYYMM");
        write("treasures/treas" + small + "/treas" + small + "01.zip", new byte[1024]);
        write("treasures/treas" + small + "/treas" + small + "02.zip", new byte[1024]);
        List<String> whole = LanEmailManager.getInstance().fileSplit(contains(small), 1);
        assertEquals(1, whole.size());
        File zip = new File(ResourceIOUtils.getRealPath(whole.get(0)));
        assertEquals("treas" + small + ".zip", zip.getName());
        String folder = "treas" + small + "/";
        assertTrue(entries(zip).containsAll(Arrays.asList(folder + "package.json",
                folder + "treas" + small + "01.zip", folder + "treas" + small + "02.zip")));

        // A month with no files produces null rather than an empty list.
        assertNull(LanEmailManager.getInstance().fileSplit(contains(monthsAgo(6).toString("YYYYMM")), 1));
    }

    /**
     * Only the name and the row limit of 2 are shared here; each anonymous subclass supplies its
     * own export.
     */
    private abstract static class LimitedTask implements AnalysisExportTask {
        private final String name;

        LimitedTask(String name) { this.name = name; }

        public String getName() { return name; }

        public int getMaxLine() { return 2; }
    }

    /**
     * The time of day is dropped before subtracting days, so the result always falls at the start
     * of that day.
     */
    private static JDateTime daysAgo(int days) {
        JDateTime now = new JDateTime();
        return new JDateTime(now.getYear(), now.getMonth(), now.getDay()).subDay(days);
    }

    /**
     * Anchoring on day 1 before subtracting months keeps the result from depending on how a day
     * beyond a shorter month's length is handled.
     */
    private static JDateTime monthsAgo(int months) {
        JDateTime now = new JDateTime();
        return new JDateTime(now.getYear(), now.getMonth(), 1).subMonth(months);
    }

    /**
     * The point is placed one second after the start of the day, well inside the range that export
     * covers.
     */
    private static void point(JDateTime day, String id, String text) {
        ConsumePoint point = new ConsumePoint();
        point.setId(id);
        point.setTime(day.getTimeInMillis() + 1000);
        point.setText(text);
        MetricRegistry.getMetric().submit(point);
    }

    private static File export(JDateTime day, String name) {
        String path = "treasures/rules/" + name + ".zip";
        // The range covers exactly one day: 86,400,000 ms is 24 × 60 × 60 × 1000, and the last
        // millisecond is included.
        TreasureExporter.getInstance().export(day.getTimeInMillis(), day.getTimeInMillis() + 86_400_000L - 1, path);
        return new File(ResourceIOUtils.getRealPath(path));
    }

    private static AnalysisFileFilter contains(final String month) {
        // The filter accepts any file name that contains the YYYYMM string as a substring.
        return name -> name.contains(month);
    }

    private static void write(String path, byte[] bytes) throws IOException {
        File file = new File(ResourceIOUtils.getRealPath(path));
        // The treasure month folders may not exist yet in the new workspace, so the parent
        // directories are created first.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }

    private static List<String> days(List<JDateTime> dates) {
        List<String> days = new ArrayList<>();
        for (JDateTime date : dates) {
            days.add(date.toString("YYYYMMDD"));
        }
        return days;
    }

    /**
     * Unlike the RestTest helper, this keeps full entry names, folders included, so the nesting
     * can be asserted.
     */
    private static List<String> entries(File zip) throws IOException {
        List<String> names = new ArrayList<>();
        try (ZipFile file = new ZipFile(zip)) {
            for (ZipEntry entry : Collections.list(file.entries())) {
                names.add(entry.getName());
            }
        }
        return names;
    }

    private static List<String> lines(File zip, String entry) throws IOException {
        try (ZipFile file = new ZipFile(zip)) {
            // The "\A" delimiter makes Scanner return the whole entry as one token, which is then
            // split on newlines.
            String text = new Scanner(file.getInputStream(file.getEntry(entry)), "UTF-8").useDelimiter("\\A").next();
            return Arrays.asList(text.split("\n"));
        }
    }

    /**
     * The header and the first data row are paired by position into a map from task name to row
     * count.
     */
    private static Map<String, String> packageRow(File zip, String date) throws IOException {
        List<String> lines = lines(zip, "package" + date + ".csv");
        String[] keys = lines.get(0).split(",");
        String[] values = lines.get(1).split(",");
        Map<String, String> row = new HashMap<>();
        for (int i = 0; i < keys.length; i++) {
            row.put(keys[i], values[i]);
        }
        return row;
    }
}
