// Stand-in for the host's StateServerConfig singleton: an empty in-memory configuration, registered for export by the plug-in.
package com.fr.store;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;

public class StateServerConfig extends Configuration {

    public static StateServerConfig getInstance() {
        return ConfigContext.getConfigInstance(StateServerConfig.class);
    }

    @Override
    public String getNameSpace() {
        return "StateServerConfig";
    }
}
