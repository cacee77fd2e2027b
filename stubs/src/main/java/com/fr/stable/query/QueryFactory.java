// Stand-in for the host's query factory: a fresh query condition.
package com.fr.stable.query;

import com.fr.stable.query.condition.QueryCondition;

public class QueryFactory {

    public static QueryCondition create() {
        return new QueryCondition();
    }
}
