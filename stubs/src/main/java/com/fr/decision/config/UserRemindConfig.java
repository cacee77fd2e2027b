// Stand-in for the host's UserRemindConfig singleton: an empty in-memory configuration, registered for export by the plug-in.
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;

public class UserRemindConfig extends Configuration {

    public static UserRemindConfig getInstance() {
        return ConfigContext.getConfigInstance(UserRemindConfig.class);
    }

    @Override
    public String getNameSpace() {
        return "UserRemindConfig";
    }
}
