// Stand-in for the host's PreventSqlInjConfig singleton: an empty in-memory configuration, registered for export by the plug-in.
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;

public class PreventSqlInjConfig extends Configuration {

    public static PreventSqlInjConfig getInstance() {
        return ConfigContext.getConfigInstance(PreventSqlInjConfig.class);
    }

    @Override
    public String getNameSpace() {
        return "PreventSqlInjConfig";
    }
}
