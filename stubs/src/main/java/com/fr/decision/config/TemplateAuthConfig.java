// Stand-in for the host's TemplateAuthConfig singleton: an empty in-memory configuration, registered for export by the plug-in.
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;

public class TemplateAuthConfig extends Configuration {

    public static TemplateAuthConfig getInstance() {
        return ConfigContext.getConfigInstance(TemplateAuthConfig.class);
    }

    @Override
    public String getNameSpace() {
        return "TemplateAuthConfig";
    }
}
