// Stand-in for the host's market settings: app id, name, key and maintenance token from host.properties.
package com.fr.config;

import com.fr.general.HostSettings;
import com.fr.stable.StringUtils;

public class MarketConfig extends Configuration {

    public static MarketConfig getInstance() {
        return ConfigContext.getConfigInstance(MarketConfig.class);
    }

    @Override
    public String getNameSpace() {
        return "MarketConfig";
    }

    public String getCloudOperationMaintenanceId() {
        return HostSettings.get("market.app.id");
    }

    public String getCloudOperationMaintenanceAppName() {
        return HostSettings.get("market.app.name");
    }

    public String getCloudOperationMaintenanceAppKey() {
        return HostSettings.get("market.app.key");
    }

    public boolean isCloudOperationMaintenanceTokenAvailable() {
        return !StringUtils.isEmpty(HostSettings.get("market.maintenance.token"));
    }
}
