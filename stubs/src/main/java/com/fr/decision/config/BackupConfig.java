// Stand-in for the host's BackupConfig singleton: an empty in-memory configuration, registered for export by the plug-in.
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;

public class BackupConfig extends Configuration {

    public static BackupConfig getInstance() {
        return ConfigContext.getConfigInstance(BackupConfig.class);
    }

    @Override
    public String getNameSpace() {
        return "BackupConfig";
    }
}
