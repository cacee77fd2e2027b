// Stand-in for the host's query condition: restrictions that all have to hold.
package com.fr.stable.query.condition;

import com.fr.stable.query.restriction.Restriction;

import java.util.ArrayList;
import java.util.List;

public class QueryCondition {

    private final List<Restriction> restrictions = new ArrayList<>();

    public QueryCondition addRestriction(Restriction restriction) {
        restrictions.add(restriction);
        return this;
    }

    public List<Restriction> getRestrictions() {
        return restrictions;
    }
}
