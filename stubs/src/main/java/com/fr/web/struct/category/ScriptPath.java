// Stand-in for the host's classpath location of a component script.
package com.fr.web.struct.category;

public class ScriptPath {

    private final String path;

    private ScriptPath(String path) {
        this.path = path;
    }

    public static ScriptPath build(String path) {
        return new ScriptPath(path);
    }

    public String getPath() {
        return path;
    }
}
