// Stand-in for the host's outcome of a plug-in management task.
package com.fr.plugin.manage.control;

public enum PluginTaskResult {
    SUCCESS, FAILED;

    public boolean isSuccess() {
        return this == SUCCESS;
    }
}
