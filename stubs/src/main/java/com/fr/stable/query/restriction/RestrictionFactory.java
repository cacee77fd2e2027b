// Stand-in for the host's restriction factory: and, gte and lt.
package com.fr.stable.query.restriction;

import java.util.ArrayList;
import java.util.List;

public class RestrictionFactory {

    public static Restriction and(Restriction... restrictions) {
        return params -> {
            List<String> parts = new ArrayList<>();
            for (Restriction restriction : restrictions) {
                parts.add("(" + restriction.toSql(params) + ")");
            }
            return String.join(" AND ", parts);
        };
    }

    public static Restriction gte(String column, Object value) {
        return compare(column, ">=", value);
    }

    public static Restriction lt(String column, Object value) {
        return compare(column, "<", value);
    }

    private static Restriction compare(String column, String operator, Object value) {
        return params -> {
            params.add(value);
            return Restriction.quote(column) + " " + operator + " ?";
        };
    }
}
