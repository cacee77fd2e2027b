// Stand-in for the host's AppearanceConfig singleton: an empty in-memory configuration, registered for export by the plug-in.
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;

public class AppearanceConfig extends Configuration {

    public static AppearanceConfig getInstance() {
        return ConfigContext.getConfigInstance(AppearanceConfig.class);
    }

    @Override
    public String getNameSpace() {
        return "AppearanceConfig";
    }
}
