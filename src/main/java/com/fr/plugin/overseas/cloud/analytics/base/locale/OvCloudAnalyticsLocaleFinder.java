/*
 * Points the platform's locale lookup at the plugin's ovCloud resource bundle path.
 */
package com.fr.plugin.overseas.cloud.analytics.base.locale;

import com.fr.stable.fun.impl.AbstractLocaleFinder;

public class OvCloudAnalyticsLocaleFinder extends AbstractLocaleFinder {

    @Override
    public String find() {
        return "com/fr/plugin/overseaCloud/analytics/locale/ovCloud";
    }
}
