// Stand-in for the host's FineClusterConfig singleton: an empty in-memory configuration, registered for export by the plug-in.
package com.fr.cluster.engine.base;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;

public class FineClusterConfig extends Configuration {

    public static FineClusterConfig getInstance() {
        return ConfigContext.getConfigInstance(FineClusterConfig.class);
    }

    @Override
    public String getNameSpace() {
        return "FineClusterConfig";
    }
}
