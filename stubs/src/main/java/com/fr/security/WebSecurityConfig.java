// Stand-in for the host's WebSecurityConfig singleton: an empty in-memory configuration, registered for export by the plug-in.
package com.fr.security;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;

public class WebSecurityConfig extends Configuration {

    public static WebSecurityConfig getInstance() {
        return ConfigContext.getConfigInstance(WebSecurityConfig.class);
    }

    @Override
    public String getNameSpace() {
        return "WebSecurityConfig";
    }
}
