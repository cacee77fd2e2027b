/*
 * Calls the OvCloudAnalyticsResource handlers directly with Spring mock requests and responses, as
 * the host would, plus one real HTTP PUT so that the host binds a JSON body. Each test begins with
 * PluginSupport.start, which gives it a fresh workspace and the default settings. The shared req
 * carries the admin auth cookie. The info helper builds its own request for whichever user it is
 * given, so per-user flags can be read for users other than the one in req. Results are checked
 * through the returned Response data, the mock response's headers and bytes, the config singleton,
 * and the files the plug-in writes under the workspace.
 */
package com.fr.plugin.overseas.cloud.analytics;

import com.fr.decision.log.ExecuteMessage;
import com.fr.decision.webservice.Response;
import com.fr.intelli.record.MetricRegistry;
import com.fr.plugin.overseas.cloud.analytics.core.OvCloudAnalysisManager;
import com.fr.plugin.overseas.cloud.analytics.core.config.OvCloudAnalyticsConfig;
import com.fr.plugin.overseas.cloud.analytics.web.controller.OvCloudAnalyticsResource;
import com.fr.plugin.overseas.cloud.analytics.webservice.bean.OvCloudAnalyticsConfigBean;
import com.fr.plugin.overseas.cloud.analytics.webservice.bean.OvCloudAnalyticsEmailBean;
import com.fr.plugin.overseas.cloud.analytics.webservice.bean.OvCloudAnalyticsMailSizeBean;
import com.fr.third.jodd.datetime.JDateTime;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import javax.servlet.http.Cookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The REST handlers that need no vendor server, called as the host calls them.
 */
public class RestTest {

    private static final String V = "v10";
    /**
     * JUnit 4 builds a new instance for each test method, so the resource and the mock request and
     * response start empty in every test.
     */
    private final OvCloudAnalyticsResource resource = new OvCloudAnalyticsResource();
    private final MockHttpServletRequest req = new MockHttpServletRequest();
    private final MockHttpServletResponse res = new MockHttpServletResponse();
    private File workspace;

    @Before
    public void start() throws Exception {
        // The workspace is kept so that mails() and the treasure zip paths resolve under this
        // test's own directory.
        workspace = PluginSupport.start();
        req.setCookies(new Cookie("fine_auth_token", "admin"));
    }

    @Test
    public void autoUploadSwitchAndMailSizeAreStoredAndShown() throws Exception {
        // Both values are stored in turn, so a handler that only ever stores one value fails on
        // the other.
        for (boolean autoUpload : new boolean[]{true, false}) {
            OvCloudAnalyticsConfigBean config = new OvCloudAnalyticsConfigBean();
            config.setAutoUpload(autoUpload);
            resource.putConfig(req, res, V, config);
            assertEquals(autoUpload, info("admin").get("autoUpload"));
        }
        OvCloudAnalyticsMailSizeBean mailSize = new OvCloudAnalyticsMailSizeBean();
        mailSize.setMailSize(12);
        resource.setMailSize(req, res, V, mailSize);
        // The value set as mailSize comes back in the config map under the key emailSize.
        assertEquals(12, info("admin").get("emailSize"));
    }

    @Test
    public void emailReminderShowsUntilSetAndDialogCanBeSwitchedOffPerUser() throws Exception {
        // An empty e-mail is the state in which both the reminder toast and the dialog should
        // show.
        email("");
        // From here on, req acts as toastUser, so the dialog switch-off below is recorded for that
        // user.
        req.setCookies(new Cookie("fine_auth_token", "toastUser"));
        assertEquals(true, info("toastUser").get("showEmailToast"));
        // The toast shows only once: the first read returns true and the second read returns
        // false.
        assertEquals(false, info("toastUser").get("showEmailToast"));
        assertEquals(true, info("toastUser").get("showEmailDialog"));
        resource.putConfigEmailDialogDisabled(req, res, V);
        assertEquals(false, info("toastUser").get("showEmailDialog"));
        // The switch-off is kept per user, so a user who did not switch it off still sees the
        // dialog.
        assertEquals(true, info("otherUser").get("showEmailDialog"));

        email("admin@example.test");
        assertEquals("admin@example.test", resource.getConfigEmail(req, res, V).getData());
        // Once an e-mail is stored, a user who has never been seen gets neither the dialog nor the
        // toast.
        assertEquals(false, info("newUser").get("showEmailDialog"));
        assertEquals(false, info("newUser").get("showEmailToast"));
    }

    @Test
    public void agreementIsBoundFromJsonAndThePdfIsServed() throws Exception {
        for (boolean agreement : new boolean[]{true, false}) {
            // A real PUT through the host checks how the JSON body is bound to the bean, which the
            // direct handler calls skip.
            HttpURLConnection put = (HttpURLConnection) new URL(PluginSupport.url("/OvConfig/setAgreement")).openConnection();
            put.setRequestMethod("PUT");
            put.setDoOutput(true);
            put.setRequestProperty("Cookie", "fine_auth_token=admin");
            put.setRequestProperty("Content-Type", "application/json");
            put.getOutputStream().write(("{\"agreement\":" + agreement + "}").getBytes(StandardCharsets.UTF_8));
            assertEquals(200, put.getResponseCode());
            assertEquals(agreement, OvCloudAnalyticsConfig.getInstance().getOvAgreement());
        }
        // Every PDF file begins with the four ASCII bytes "%PDF", so the test checks both the
        // content type and those bytes.
        resource.getAgreement(req, res, V);
        assertTrue(res.getContentType().startsWith("application/pdf"));
        assertEquals("%PDF", new String(res.getContentAsByteArray(), 0, 4, StandardCharsets.US_ASCII));
    }

    @Test
    public void decliningForbidsThePlugin() throws Exception {
        // Declining leaves no exporter task. PluginSupport.start then restarts the host for the
        // next test, because it finds the exporter task list empty.
        assertEquals("success", resource.getPluginDisabled(req, res, V).getData());
        assertTrue(OvCloudAnalysisManager.getExporterTask().isEmpty());
    }

    @Test
    public void checkMailIsWrittenToTheCloudInbox() throws Exception {
        email("admin@example.test");
        // The To address and the appId both come from the defaults in PluginSupport.settings:
        // overseas.analyze.mail and market.app.id.
        assertEquals(true, resource.sendOvCheckMail(req, res, V).getData());
        String mail = new String(Files.readAllBytes(mails().get(0).toPath()), StandardCharsets.UTF_8);
        assertTrue(mail, mail.contains("To: inbox@vendor.test"));
        assertTrue(mail, mail.contains("###{") && mail.contains("\"appId\":\"app1\"") && mail.contains("admin@example.test"));
    }

    @Test
    public void manualExportWritesYesterdaysTreasure() throws Exception {
        // Yesterday's treasure is expected at treasures/treas<YYYYMM>/treas<YYYYMMDD>.zip, with
        // the YYYYMM month folder and a YYYYMMDD day file.
        JDateTime yesterday = new JDateTime().subDay(1);
        File zip = new File(workspace, "treasures/treas" + yesterday.toString("YYYYMM") + "/treas"
                + yesterday.toString("YYYYMMDD") + ".zip");
        resource.getManual(req, res, V);
        // The manual export finishes after getManual returns, so the test polls for the zip for up
        // to about 10 seconds.
        for (int i = 0; i < 100 && !zip.isFile(); i++) {
            Thread.sleep(100);
        }
        assertTrue(zip.isFile());
        // Entry names come back without their folders, so only the day's package CSV name is
        // compared.
        assertTrue(entries(Files.readAllBytes(zip.toPath())).contains("package" + yesterday.toString("YYYYMMDD") + ".csv"));
    }

    @Test
    public void verifyAcceptsOnlyRealPastRanges() throws Exception {
        JDateTime now = new JDateTime();
        JDateTime next = new JDateTime().addMonth(1);
        // A range is accepted only when its start is not after its end, both months lie between 1
        // and 12, and its end is not past the current month. The four calls check one accepted
        // case and one case of each rejection.
        assertEquals(true, resource.getVerify(req, res, V, 2024, 1, now.getYear(), now.getMonth()).getData());
        assertEquals(false, resource.getVerify(req, res, V, 2024, 3, 2024, 2).getData());
        assertEquals(false, resource.getVerify(req, res, V, 2024, 1, 2024, 13).getData());
        assertEquals(false, resource.getVerify(req, res, V, 2024, 1, next.getYear(), next.getMonth()).getData());
    }

    @Test
    public void downloadSendsTheMergedMonthsAsOneZip() throws Exception {
        // The range runs from three months ago to two months ago. A metric placed one second after
        // midnight on day 5 of the last month gives that month some data.
        JDateTime first = new JDateTime().subMonth(3);
        JDateTime last = new JDateTime().subMonth(2);
        ExecuteMessage message = new ExecuteMessage();
        message.setUserId("u1");
        message.setTime(new JDateTime(last.getYear(), last.getMonth(), 5).getTimeInMillis() + 1000);
        MetricRegistry.getMetric().submit(message);

        Response answer = resource.getDownload(req, res, V, first.getYear(), first.getMonth(), last.getYear(), last.getMonth());
        // A null Response means the handler wrote the zip straight into res.
        assertNull(answer);
        // The attachment name joins the two YYYYMM values with "~", giving a name of the form
        // "treas<first>~<last>.zip".
        String range = first.toString("YYYYMM") + "~" + last.toString("YYYYMM");
        assertEquals("attachment; filename=\"treas" + range + ".zip\"", res.getHeader("Content-Disposition"));
        List<String> entries = entries(res.getContentAsByteArray());
        assertTrue(entries.toString(), entries.contains("treas" + first.toString("YYYYMM") + ".zip")
                && entries.contains("treas" + last.toString("YYYYMM") + ".zip") && entries.contains("package.json"));

        // A separate response shows that an invalid range writes no bytes, apart from returning
        // its error code.
        MockHttpServletResponse empty = new MockHttpServletResponse();
        assertEquals("ovCloud.invalid.range", resource.getDownload(req, empty, V, 2024, 3, 2024, 2).getErrorCode());
        assertEquals(0, empty.getContentLength());
    }

    @Test
    public void mailUploadMailsEachMonthOfTheRange() throws Exception {
        // A one-month range is used, so the "uploaded" list holds exactly that month.
        JDateTime month = new JDateTime().subMonth(2);
        Map<?, ?> result = (Map<?, ?>) resource.getMailUpload(req, res, V, month.getYear(), month.getMonth(),
                month.getYear(), month.getMonth()).getData();
        assertEquals("[" + month.toString("YYYYMM") + "]", result.get("uploaded").toString());
        String mail = new String(Files.readAllBytes(mails().get(0).toPath()), StandardCharsets.UTF_8);
        assertTrue(mail, mail.contains("filename=treas" + month.toString("YYYYMM") + ".zip"));
    }

    /**
     * Only the request is built fresh for each call; the shared res is reused.
     */
    private Map<?, ?> info(String user) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setCookies(new Cookie("fine_auth_token", user));
        return (Map<?, ?>) resource.getConfig(request, res, V).getData();
    }

    private void email(String email) throws Exception {
        OvCloudAnalyticsEmailBean bean = new OvCloudAnalyticsEmailBean();
        bean.setEmail(email);
        resource.putConfigEmail(req, res, V, bean);
    }

    /**
     * The assertion fails when the outbox is missing or empty. Callers read the first file, in a
     * workspace that is new for each test.
     */
    private List<File> mails() {
        File[] mails = new File(workspace, "outbox").listFiles();
        assertFalse(mails == null || mails.length == 0);
        List<File> list = new ArrayList<>();
        for (File mail : mails) {
            list.add(mail);
        }
        return list;
    }

    /**
     * ZipFile needs a file on disk, so the bytes are written to a temp file first. Each name is
     * cut after its last '/', which leaves only the base name.
     */
    private static List<String> entries(byte[] zip) throws Exception {
        File file = File.createTempFile("entries", ".zip");
        Files.write(file.toPath(), zip);
        List<String> names = new ArrayList<>();
        try (ZipFile zipFile = new ZipFile(file)) {
            for (ZipEntry entry : Collections.list(zipFile.entries())) {
                names.add(entry.getName().substring(entry.getName().lastIndexOf('/') + 1));
            }
        }
        return names;
    }
}
