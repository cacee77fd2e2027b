// Stand-in for the host's cluster node: a server known by name.
package com.fr.cluster.core;

public class ClusterNode {

    private final String name;

    public ClusterNode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
