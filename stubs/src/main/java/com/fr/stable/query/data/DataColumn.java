// Stand-in for the host's query column: a column picked by name.
package com.fr.stable.query.data;

public class DataColumn {

    private final String name;

    public DataColumn(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
