/*
 * Registers OvCloudAnalyticsResource as the only web controller this plugin hands to the decision
 * platform's controller registry.
 */
package com.fr.plugin.overseas.cloud.analytics.base.web;

import com.fr.decision.fun.impl.AbstractControllerRegisterProvider;
import com.fr.plugin.overseas.cloud.analytics.web.controller.OvCloudAnalyticsResource;

public class OvCloudAnalyticsControllerBridge extends AbstractControllerRegisterProvider {
    @Override
    public Class[] getControllers() {
        return new Class[]{OvCloudAnalyticsResource.class};
    }
}
