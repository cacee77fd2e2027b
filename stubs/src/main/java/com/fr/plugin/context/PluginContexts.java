// Stand-in for the host's current-plug-in lookup; its licence answer is "not available" unless a test sets it.
package com.fr.plugin.context;

import com.fr.plugin.manage.PluginManager;

import java.util.List;

public class PluginContexts {

    static volatile boolean available;

    // the host runs one plug-in: its context, or a bare one before it is loaded
    public static PluginContext currentContext() {
        List<PluginContext> contexts = PluginManager.getContexts();
        return contexts.isEmpty() ? new PluginContext(null, null, null, null) : contexts.get(0);
    }

    // only tests call this
    public static void setAvailable(boolean available) {
        PluginContexts.available = available;
    }
}
