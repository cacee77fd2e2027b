// Stand-in for the host's record of one loaded plug-in: its manifest data, lifecycle monitor and active state.
package com.fr.plugin.context;

import com.fr.plugin.observer.inner.AbstractPluginLifecycleMonitor;

public class PluginContext {

    private final String id;
    private final String name;
    private final String version;
    private final AbstractPluginLifecycleMonitor monitor;
    private volatile boolean active;

    public PluginContext(String id, String name, String version, AbstractPluginLifecycleMonitor monitor) {
        this.id = id;
        this.name = name;
        this.version = version;
        this.monitor = monitor;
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

    public String getMarker() {
        return id + ":" + version;
    }

    public AbstractPluginLifecycleMonitor getMonitor() {
        return monitor;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    // the licence: see PluginContexts
    public boolean isAvailable() {
        return PluginContexts.available;
    }
}
