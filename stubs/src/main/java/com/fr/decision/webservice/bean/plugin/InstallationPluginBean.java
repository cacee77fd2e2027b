// Stand-in for the host's description of an installed plug-in.
package com.fr.decision.webservice.bean.plugin;

public class InstallationPluginBean {

    private final String id;
    private final String name;
    private final String version;

    public InstallationPluginBean(String id, String name, String version) {
        this.id = id;
        this.name = name;
        this.version = version;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
