// Stand-in for the host's LoginVerificationConfig singleton: an empty in-memory configuration, registered for export by the plug-in.
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;

public class LoginVerificationConfig extends Configuration {

    public static LoginVerificationConfig getInstance() {
        return ConfigContext.getConfigInstance(LoginVerificationConfig.class);
    }

    @Override
    public String getNameSpace() {
        return "LoginVerificationConfig";
    }
}
