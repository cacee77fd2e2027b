// Stand-in for the host's CronUpdateConfig singleton: an empty in-memory configuration, registered for export by the plug-in.
package com.fr.update.cron.config;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;

public class CronUpdateConfig extends Configuration {

    public static CronUpdateConfig getInstance() {
        return ConfigContext.getConfigInstance(CronUpdateConfig.class);
    }

    @Override
    public String getNameSpace() {
        return "CronUpdateConfig";
    }
}
