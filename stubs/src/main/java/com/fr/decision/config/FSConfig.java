// Stand-in for the host's FSConfig singleton: an empty in-memory configuration, registered for export by the plug-in.
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;

public class FSConfig extends Configuration {

    public static FSConfig getInstance() {
        return ConfigContext.getConfigInstance(FSConfig.class);
    }

    @Override
    public String getNameSpace() {
        return "FSConfig";
    }
}
