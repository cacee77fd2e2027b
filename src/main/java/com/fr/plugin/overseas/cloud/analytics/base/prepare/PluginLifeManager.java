/*
 * Starts and stops the plugin's runtime pieces in a fixed order through a lazily created
 * singleton. run first registers the record executor through PrepareEnv and then starts each
 * module collector. stop reverses this: collectors stop first and the executor registry is reset
 * last. Each step sits in its own try/catch that logs the Throwable, so one failing step does not
 * keep the others from running.
 */
package com.fr.plugin.overseas.cloud.analytics.base.prepare;

import com.fr.log.FineLoggerFactory;
import com.fr.plugin.overseas.cloud.analytics.core.register.ModuleCollector;
import com.fr.plugin.overseas.cloud.analytics.core.register.impl.UniversalModuleCollector;

public class PluginLifeManager {
    // collectors
    private final ModuleCollector[] collectors = new ModuleCollector[]{
            new UniversalModuleCollector()
    };

    /**
     * volatile is required by the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile PluginLifeManager instance = null;

    private PluginLifeManager() {}

    public static PluginLifeManager getInstance() {
        if (instance == null) {
            synchronized (PluginLifeManager.class) {
                if (instance == null) {
                    instance = new PluginLifeManager();
                }
            }
        }
        return instance;
    }

    public void run() {
        // prepares
        try {
            // The executor is registered before any collector starts, so collectors find it in
            // place.
            new PrepareEnv().start();
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        // start collectors
        for (ModuleCollector collector : collectors) {
            try {
                collector.start();
            } catch (Throwable e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    public void stop() {
        // stop collectors
        for (ModuleCollector collector : collectors) {
            try {
                collector.stop();
            } catch (Throwable e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
        try {
            new PrepareEnv().stop();
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }
}
