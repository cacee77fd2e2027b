// Stand-in for the host's PrewarningConfig singleton: an empty in-memory configuration, registered for export by the plug-in.
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;

public class PrewarningConfig extends Configuration {

    public static PrewarningConfig getInstance() {
        return ConfigContext.getConfigInstance(PrewarningConfig.class);
    }

    @Override
    public String getNameSpace() {
        return "PrewarningConfig";
    }
}
