// Stand-in for the host's plug-in lifecycle hook: called after the plug-in starts and before it stops.
package com.fr.plugin.observer.inner;

import com.fr.plugin.context.PluginContext;

public abstract class AbstractPluginLifecycleMonitor {

    public abstract void afterRun(PluginContext pluginContext);

    public abstract void beforeStop(PluginContext pluginContext);
}
