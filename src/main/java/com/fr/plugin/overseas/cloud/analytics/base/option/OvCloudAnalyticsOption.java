/*
 * Adds the cloud analytics entry to the decision management console under the maintenance node.
 * The entry is shown through a localization key and placed by the sort index constant. attach ties
 * the entry to the main decision component, while client loads the plugin's own script and style
 * component. The class carries an authorization annotation with its call sign key.
 */
package com.fr.plugin.overseas.cloud.analytics.base.option;

import com.fr.decision.fun.impl.AbstractSystemOptionProvider;
import com.fr.decision.web.MainComponent;
import com.fr.plugin.overseas.cloud.analytics.base.component.OvCloudAnalyticsComponent;
import com.fr.plugin.overseas.cloud.analytics.core.constant.CloudAnalyticsConstants;
import com.fr.stable.fun.Authorize;
import com.fr.web.struct.Atom;

@Authorize(callSignKey = "com.fr.plugin.overseas.cloud.analytics.v11")
public class OvCloudAnalyticsOption extends AbstractSystemOptionProvider {
    @Override
    public String id() {
        return "dec-management-maintenance-overseas-cloud-analytics";
    }

    @Override
    public String displayName() {
        return "Dec-Intelligent_Cloud_Analytics";
    }

    @Override
    public int sortIndex() {
        return CloudAnalyticsConstants.DEC_MANAGEMENT_MAINTENANCE_ANALYTICS_INDEX;
    }

    /**
     * The provider mark is the fully qualified class name, so it changes if the class is renamed
     * or moved.
     */
    @Override
    public String mark4Provider() {
        return getClass().getName();
    }

    @Override
    public String parentId() {
        return "decision-management-maintenance";
    }

    @Override
    public String fullPath() {
        return "decision-management-root-_-decision-management-maintenance";
    }

    @Override
    public Atom attach() {
        return MainComponent.KEY;
    }

    @Override
    public Atom client() {
        return OvCloudAnalyticsComponent.KEY;
    }
}
