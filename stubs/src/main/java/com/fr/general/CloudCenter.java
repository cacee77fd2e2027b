// Stand-in for the host's cloud center: vendor addresses and settings from host.properties.
package com.fr.general;

public class CloudCenter {

    private static final CloudCenter INSTANCE = new CloudCenter();

    public static CloudCenter getInstance() {
        return INSTANCE;
    }

    public String acquireConf(String key, String defaultValue) {
        String value = HostSettings.get(key);
        return value == null ? defaultValue : value;
    }

    public String acquireUrlByKind(String kind) {
        return HostSettings.get(kind);
    }
}
