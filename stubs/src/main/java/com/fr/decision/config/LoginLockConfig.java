// Stand-in for the host's LoginLockConfig singleton: an empty in-memory configuration, registered for export by the plug-in.
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;

public class LoginLockConfig extends Configuration {

    public static LoginLockConfig getInstance() {
        return ConfigContext.getConfigInstance(LoginLockConfig.class);
    }

    @Override
    public String getNameSpace() {
        return "LoginLockConfig";
    }
}
