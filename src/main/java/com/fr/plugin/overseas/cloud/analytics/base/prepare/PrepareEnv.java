/*
 * Registers a fresh record executor with OvCloudAnalysisManager on start and resets that manager
 * on stop, keeping no state of its own.
 */
package com.fr.plugin.overseas.cloud.analytics.base.prepare;

import com.fr.plugin.overseas.cloud.analytics.core.OvCloudAnalysisManager;
import com.fr.plugin.overseas.cloud.analytics.core.OvCloudAnalyticsRecordExecutor;

public class PrepareEnv {

    public void start() {
        OvCloudAnalysisManager.registerExecutor(new OvCloudAnalyticsRecordExecutor());
    }

    public void stop() {
        OvCloudAnalysisManager.reset();
    }
}
