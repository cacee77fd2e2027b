// Stand-in for the host's plug-in manager: keeps the loaded plug-ins, starts them and forbids (stops) them.
package com.fr.plugin.manage;

import com.fr.plugin.context.PluginContext;
import com.fr.plugin.manage.control.PluginTaskCallback;
import com.fr.plugin.manage.control.PluginTaskResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginManager {

    private static final Map<String, PluginContext> CONTEXTS = new ConcurrentHashMap<>();
    private static final Controller CONTROLLER = new Controller();

    public static PluginContext getContext(String id) {
        return CONTEXTS.get(id);
    }

    public static List<PluginContext> getContexts() {
        return new ArrayList<>(CONTEXTS.values());
    }

    public static Controller getController() {
        return CONTROLLER;
    }

    public static void start(PluginContext context) {
        CONTEXTS.put(context.getId(), context);
        context.setActive(true);
        context.getMonitor().afterRun(context);
    }

    public static class Controller {

        public void forbid(String marker, PluginTaskCallback callback) {
            for (PluginContext context : CONTEXTS.values()) {
                if (context.getMarker().equals(marker)) {
                    if (context.isActive()) {
                        context.getMonitor().beforeStop(context);
                        context.setActive(false);
                    }
                    callback.done(PluginTaskResult.SUCCESS);
                    return;
                }
            }
            callback.done(PluginTaskResult.FAILED);
        }
    }
}
