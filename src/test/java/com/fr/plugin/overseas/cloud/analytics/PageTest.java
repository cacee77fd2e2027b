/*
 * Drives the plug-in's management page in headless Chromium against the host that PluginSupport
 * starts, and checks that an e-mail saved on the page is returned by the config e-mail REST
 * endpoint and is shown again after a reload. The test seeds the in-memory config first and opens
 * the page through the host's login path for the admin user. Because the page fills and saves the
 * field on its own schedule, every check on the page polls through waitFor. The driver is quit and
 * its temporary profile deleted in finally, whatever the outcome.
 */
package com.fr.plugin.overseas.cloud.analytics;

import com.fr.plugin.overseas.cloud.analytics.core.config.OvCloudAnalyticsConfig;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeDriverService;
import org.openqa.selenium.chrome.ChromeOptions;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The management page in headless Chromium against the example host: the e-mail the page saves
 * reaches the REST API and comes back after a reload.
 */
public class PageTest {

    /**
     * This value differs from the seeded address, so each wait can tell a stale field from a saved
     * one.
     */
    private static final String EMAIL = "page@example.test";

    @Test
    public void emailSavedOnThePageIsStoredAndShownAfterReload() throws Exception {
        // This call gives the test a new workspace, and it restarts the host only when no exporter
        // task is registered.
        PluginSupport.start();
        // the plug-in's settings live in memory, across tests: start from an accepted agreement and an older e-mail
        OvCloudAnalyticsConfig.getInstance().setOvAgreement(true);
        // With a known older value seeded here, the first wait can confirm that the page has
        // loaded the stored e-mail before the field is cleared.
        OvCloudAnalyticsConfig.getInstance().setEmail("old@example.test");
        // Chromium gets a private, throwaway profile directory, which the finally block removes.
        File profile = Files.createTempDirectory("chromium").toFile();
        ChromeOptions options = new ChromeOptions();
        options.setBinary("/usr/bin/chromium");
        options.addArguments("--headless", "--no-sandbox", "--disable-gpu", "--disable-background-networking",
                "--disable-component-update", "--disable-sync", "--no-first-run", "--user-data-dir=" + profile);
        WebDriver driver = new ChromeDriver(new ChromeDriverService.Builder()
                .usingDriverExecutable(new File("/usr/bin/chromedriver")).build(), options);
        try {
            // The base URL ends in "/webroot/decision/v10/ovCloud/analytics". Replacing that
            // suffix gives "/webroot/decision/login?username=admin" on the same host and port.
            driver.get(PluginSupport.url("").replace("/v10/ovCloud/analytics", "/login?username=admin"));
            WebElement field = driver.findElement(By.id("ovc-email"));
            // Clearing the field before the page has filled it would let the late fill overwrite
            // the typed address.
            waitFor(() -> "old@example.test".equals(field.getAttribute("value")));
            field.clear();
            field.sendKeys(EMAIL);
            driver.findElement(By.id("ovc-email-save")).click();
            // Waiting for the status text keeps the REST read below from running before the save
            // completes.
            waitFor(() -> driver.findElement(By.id("ovc-status")).getText().equals("Save the e-mail: done"));

            // The saved value is read outside the browser, with the same admin auth cookie that
            // the REST tests use.
            HttpURLConnection get = (HttpURLConnection) new URL(PluginSupport.url("/config/email")).openConnection();
            get.setRequestProperty("Cookie", "fine_auth_token=admin");
            assertEquals("{\"data\":\"" + EMAIL + "\"}",
                    new String(get.getInputStream().readAllBytes(), StandardCharsets.UTF_8));

            // The field is looked up again after the refresh, because a Selenium element found
            // before a reload can go stale.
            driver.navigate().refresh();
            waitFor(() -> EMAIL.equals(driver.findElement(By.id("ovc-email")).getAttribute("value")));
        } finally {
            // The browser is quit first so that it releases the profile before the directory is
            // deleted.
            driver.quit();
            PluginSupport.delete(profile);
        }
    }

    /**
     * The condition is polled up to 100 times, 100 ms apart, about 10 seconds in all. The final
     * assert checks it once more, so success on the last poll passes and a timeout fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }
}
