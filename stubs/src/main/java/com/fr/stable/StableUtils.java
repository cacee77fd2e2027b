// Stand-in for the host's stable utilities: resource path joining.
package com.fr.stable;

public class StableUtils {

    /**
     * Joins the parts with "/" and collapses doubled slashes, e.g. ("a/", "b") gives "a/b".
     */
    public static String pathJoin(String... parts) {
        return String.join("/", parts).replaceAll("/{2,}", "/");
    }
}
