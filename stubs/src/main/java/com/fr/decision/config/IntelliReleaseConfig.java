// Stand-in for the host's IntelliReleaseConfig singleton: an empty in-memory configuration, registered for export by the plug-in.
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;

public class IntelliReleaseConfig extends Configuration {

    public static IntelliReleaseConfig getInstance() {
        return ConfigContext.getConfigInstance(IntelliReleaseConfig.class);
    }

    @Override
    public String getNameSpace() {
        return "IntelliReleaseConfig";
    }
}
