// Stand-in for the host's config export registry: keeps the configurations registered for export, by namespace.
package com.fr.analysis.export;

import com.fr.config.Configuration;

import java.util.LinkedHashMap;
import java.util.Map;

public class ConfigExportManager {

    private static final ConfigExportManager INSTANCE = new ConfigExportManager();

    private final Map<String, Configuration> configs = new LinkedHashMap<>();

    public static ConfigExportManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Configuration config) {
        configs.put(config.getNameSpace(), config);
    }
}
