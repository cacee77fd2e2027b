// Stand-in for the host's FileServerConfig singleton: an empty in-memory configuration, registered for export by the plug-in.
package com.fr.decision.fileserver;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;

public class FileServerConfig extends Configuration {

    public static FileServerConfig getInstance() {
        return ConfigContext.getConfigInstance(FileServerConfig.class);
    }

    @Override
    public String getNameSpace() {
        return "FileServerConfig";
    }
}
