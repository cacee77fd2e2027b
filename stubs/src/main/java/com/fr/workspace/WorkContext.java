// Stand-in for the host's work context: the workspace is always the local folder.
package com.fr.workspace;

public class WorkContext {

    private static final Workspace CURRENT = new Workspace();

    public static Workspace getCurrent() {
        return CURRENT;
    }

    public static class Workspace {

        public boolean isLocal() {
            return true;
        }
    }
}
