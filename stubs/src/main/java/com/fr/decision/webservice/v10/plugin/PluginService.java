// Stand-in for the host's plug-in listing: the plug-ins the host loaded from their plugin.xml.
package com.fr.decision.webservice.v10.plugin;

import com.fr.decision.webservice.bean.plugin.InstallationPluginBean;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.manage.PluginManager;

import java.util.ArrayList;
import java.util.List;

public class PluginService {

    private static final PluginService INSTANCE = new PluginService();

    public static PluginService getInstance() {
        return INSTANCE;
    }

    public List<InstallationPluginBean> getInstallationPluginList() {
        List<InstallationPluginBean> plugins = new ArrayList<>();
        for (PluginContext context : PluginManager.getContexts()) {
            plugins.add(new InstallationPluginBean(context.getId(), context.getName(), context.getVersion()));
        }
        return plugins;
    }
}
