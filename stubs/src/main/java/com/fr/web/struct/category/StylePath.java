// Stand-in for the host's classpath location of a component stylesheet.
package com.fr.web.struct.category;

public class StylePath {

    private final String path;

    private StylePath(String path) {
        this.path = path;
    }

    // the example host serves every stylesheet as it is, whatever the parser type
    public static StylePath build(String path, ParserType type) {
        return new StylePath(path);
    }

    public String getPath() {
        return path;
    }
}
