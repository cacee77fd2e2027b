// Stand-in for the host's file extension constants.
package com.fr.base.extension;

public enum FileExtension {
    ZIP(".zip"),
    CSV(".csv");

    private final String suffix;

    FileExtension(String suffix) {
        this.suffix = suffix;
    }

    public String getSuffix() {
        return suffix;
    }
}
