// Stand-in for the host's ServerConfig singleton: an empty in-memory configuration, registered for export by the plug-in.
package com.fr.base;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;

public class ServerConfig extends Configuration {

    public static ServerConfig getInstance() {
        return ConfigContext.getConfigInstance(ServerConfig.class);
    }

    @Override
    public String getNameSpace() {
        return "ServerConfig";
    }
}
