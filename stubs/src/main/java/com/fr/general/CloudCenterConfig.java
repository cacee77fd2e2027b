// Stand-in for the host's cloud center switch: cloud.online in host.properties (default false).
package com.fr.general;

public class CloudCenterConfig {

    private static final CloudCenterConfig INSTANCE = new CloudCenterConfig();

    public static CloudCenterConfig getInstance() {
        return INSTANCE;
    }

    public boolean isOnline() {
        return Boolean.parseBoolean(HostSettings.get("cloud.online"));
    }
}
