// Stand-in for the host's UserDataSetConfig singleton: an empty in-memory configuration, registered for export by the plug-in.
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;

public class UserDataSetConfig extends Configuration {

    public static UserDataSetConfig getInstance() {
        return ConfigContext.getConfigInstance(UserDataSetConfig.class);
    }

    @Override
    public String getNameSpace() {
        return "UserDataSetConfig";
    }
}
