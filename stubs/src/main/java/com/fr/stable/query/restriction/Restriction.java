// Stand-in for the host's query restriction: renders itself as an SQL condition with ? parameters.
package com.fr.stable.query.restriction;

import java.util.List;

public interface Restriction {

    /**
     * Appends this restriction's values to params, in the order of the returned ? marks.
     */
    String toSql(List<Object> params);

    /**
     * Quoted identifier, so the column name keeps its case.
     */
    static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
