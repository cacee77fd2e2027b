// Stand-in for the host's ConnectionConfig singleton: an empty in-memory configuration, registered for export by the plug-in.
package com.fr.file;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;

public class ConnectionConfig extends Configuration {

    public static ConnectionConfig getInstance() {
        return ConfigContext.getConfigInstance(ConnectionConfig.class);
    }

    @Override
    public String getNameSpace() {
        return "ConnectionConfig";
    }
}
