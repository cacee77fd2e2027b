// Stand-in for the host's callback of a plug-in management task.
package com.fr.plugin.manage.control;

public interface PluginTaskCallback {

    void done(PluginTaskResult result);
}
