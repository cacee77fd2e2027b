// Stand-in for the host's Log4jConfig singleton: an empty in-memory configuration, registered for export by the plug-in.
package com.fr.general.log;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;

public class Log4jConfig extends Configuration {

    public static Log4jConfig getInstance() {
        return ConfigContext.getConfigInstance(Log4jConfig.class);
    }

    @Override
    public String getNameSpace() {
        return "Log4jConfig";
    }
}
