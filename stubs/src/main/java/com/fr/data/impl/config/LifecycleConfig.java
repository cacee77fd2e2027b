// Stand-in for the host's LifecycleConfig singleton: an empty in-memory configuration, registered for export by the plug-in.
package com.fr.data.impl.config;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;

public class LifecycleConfig extends Configuration {

    public static LifecycleConfig getInstance() {
        return ConfigContext.getConfigInstance(LifecycleConfig.class);
    }

    @Override
    public String getNameSpace() {
        return "LifecycleConfig";
    }
}
