// Stand-in for the host's CacheConfig singleton: an empty in-memory configuration, registered for export by the plug-in.
package com.fr.file;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;

public class CacheConfig extends Configuration {

    public static CacheConfig getInstance() {
        return ConfigContext.getConfigInstance(CacheConfig.class);
    }

    @Override
    public String getNameSpace() {
        return "CacheConfig";
    }
}
