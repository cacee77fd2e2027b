// Stand-in for the host's EmailServerConfig singleton: an empty in-memory configuration, registered for export by the plug-in.
package com.fr.config;

public class EmailServerConfig extends Configuration {

    public static EmailServerConfig getInstance() {
        return ConfigContext.getConfigInstance(EmailServerConfig.class);
    }

    @Override
    public String getNameSpace() {
        return "EmailServerConfig";
    }
}
