/*
 * Hooks the plugin lifecycle. After this plugin runs, it forbids the older plugin with the id
 * com.fr.plugin.overseas.cloud.analytics when that one is present and active, and then starts
 * PluginLifeManager. Before this plugin stops, it stops that manager.
 */
package com.fr.plugin.overseas.cloud.analytics.base.start;

import com.fr.log.FineLoggerFactory;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.manage.PluginManager;
import com.fr.plugin.manage.control.PluginTaskCallback;
import com.fr.plugin.manage.control.PluginTaskResult;
import com.fr.plugin.observer.inner.AbstractPluginLifecycleMonitor;
import com.fr.plugin.overseas.cloud.analytics.base.prepare.PluginLifeManager;

public class OvCloudAnalyticsMonitor extends AbstractPluginLifecycleMonitor {

    @Override
    public void afterRun(PluginContext pluginContext) {
        PluginContext oldContext = PluginManager.getContext("com.fr.plugin.overseas.cloud.analytics");
        if (oldContext != null && oldContext.isActive()) {
            // The callback only logs on success. A failed forbid is not reported, and startup goes
            // on regardless.
            PluginManager.getController().forbid(oldContext.getMarker(), new PluginTaskCallback() {
                @Override
                public void done(PluginTaskResult pluginTaskResult) {
                    if (pluginTaskResult.isSuccess()) {
                        FineLoggerFactory.getLogger().info("Old Overseas Analytics has been disabled");
                    }
                }
            });
        }
        PluginLifeManager.getInstance().run();

    }

    @Override
    public void beforeStop(PluginContext pluginContext) {
        PluginLifeManager.getInstance().stop();
    }

}
