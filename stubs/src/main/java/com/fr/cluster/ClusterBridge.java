// Stand-in for the host's cluster bridge: a single server, never in cluster mode.
package com.fr.cluster;

import com.fr.cluster.core.ClusterNode;

import java.lang.management.ManagementFactory;

public class ClusterBridge {

    private static final View VIEW = new View(new ClusterNode(ManagementFactory.getRuntimeMXBean().getName()));

    public static boolean isClusterMode() {
        return false;
    }

    public static View getView() {
        return VIEW;
    }

    /**
     * The nodes as this server sees them: only itself.
     */
    public static class View {

        private final ClusterNode current;

        View(ClusterNode current) {
            this.current = current;
        }

        public ClusterNode getCurrent() {
            return current;
        }
    }
}
