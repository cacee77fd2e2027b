// Stand-in for the host's LogCleanConfig singleton: an empty in-memory configuration, registered for export by the plug-in.
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;

public class LogCleanConfig extends Configuration {

    public static LogCleanConfig getInstance() {
        return ConfigContext.getConfigInstance(LogCleanConfig.class);
    }

    @Override
    public String getNameSpace() {
        return "LogCleanConfig";
    }
}
