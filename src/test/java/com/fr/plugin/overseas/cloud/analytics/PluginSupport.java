package com.fr.plugin.overseas.cloud.analytics;

import com.fr.plugin.overseas.cloud.analytics.core.OvCloudAnalysisManager;
import example.ExampleHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;

/**
 * A temporary workspace for each test, its settings, and the plug-in started from plugin.xml by
 * the example host, as a real host starts it.
 */
public final class PluginSupport {

    private static File workspace;
    private static ExampleHost host;

    private PluginSupport() {
    }

    /**
     * Points the host at a new workspace with the default settings, and (re)starts the plug-in
     * when it is not running.
     */
    public static synchronized File start() throws Exception {
        // Each call makes a new workspace, so files written by one test never reach another.
        // Earlier workspaces are left on disk.
        workspace = Files.createTempDirectory("ovcloud").toFile();
        // Set before the settings are written and before the host starts, so both use this
        // workspace.
        System.setProperty("host.workspace", workspace.getPath());
        settings();
        // The host is kept across tests. It is restarted only when it does not exist yet or no
        // export task is registered, for example after the plug-in was declined.
        if (host == null || OvCloudAnalysisManager.getExporterTask().isEmpty()) {
            if (host != null) {
                host.stop();
            }
            // url() reads the port back from the host rather than assuming one.
            host = ExampleHost.start(new File("plugin.xml"), 0);
        }
        return workspace;
    }

    /**
     * Writes the host's settings: the defaults, then the given key/value pairs.
     */
    public static void settings(String... keyValues) throws IOException {
        Properties properties = new Properties();
        properties.setProperty("market.app.id", "app1");
        properties.setProperty("market.app.name", "Test App");
        properties.setProperty("market.app.key", "key1");
        properties.setProperty("market.maintenance.token", "token1");
        properties.setProperty("mail.from", "host@example.test");
        properties.setProperty("overseas.analyze.mail", "inbox@vendor.test");
        // Keys and values come in pairs, and later pairs override the defaults above. A trailing
        // key with no value is ignored.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            properties.setProperty(keyValues[i], keyValues[i + 1]);
        }
        // Writes into the current workspace, so start() must have run first.
        try (OutputStream out = new FileOutputStream(new File(workspace, "host.properties"))) {
            properties.store(out, null);
        }
    }

    public static String url(String path) {
        return "http://127.0.0.1:" + host.getPort() + "/webroot/decision/v10/ovCloud/analytics" + path;
    }

    /**
     * Depth first, because a directory can only be removed once its children are gone. A failed
     * delete is ignored.
     */
    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
