// Stand-in for the host's WatermarkConfig singleton: an empty in-memory configuration, registered for export by the plug-in.
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;

public class WatermarkConfig extends Configuration {

    public static WatermarkConfig getInstance() {
        return ConfigContext.getConfigInstance(WatermarkConfig.class);
    }

    @Override
    public String getNameSpace() {
        return "WatermarkConfig";
    }
}
