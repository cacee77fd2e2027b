// Stand-in for the host's PasswordStrategyConfig singleton: an empty in-memory configuration, registered for export by the plug-in.
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;

public class PasswordStrategyConfig extends Configuration {

    public static PasswordStrategyConfig getInstance() {
        return ConfigContext.getConfigInstance(PasswordStrategyConfig.class);
    }

    @Override
    public String getNameSpace() {
        return "PasswordStrategyConfig";
    }
}
