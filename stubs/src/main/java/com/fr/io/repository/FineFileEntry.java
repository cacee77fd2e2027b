// Stand-in for the host's resource repository entry: one file or folder in a listing.
package com.fr.io.repository;

public class FineFileEntry {

    private final String name;
    private final long size;
    private final boolean directory;

    public FineFileEntry(String name, long size, boolean directory) {
        this.name = name;
        this.size = size;
        this.directory = directory;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public boolean isDirectory() {
        return directory;
    }
}
