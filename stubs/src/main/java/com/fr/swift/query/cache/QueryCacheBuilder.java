// Stand-in for the analytics engine's query cache.
package com.fr.swift.query.cache;

public class QueryCacheBuilder {

    private static final QueryCacheBuilder INSTANCE = new QueryCacheBuilder();

    public static QueryCacheBuilder builder() {
        return INSTANCE;
    }

    /**
     * Queries here are answered at once and never cached, so there is nothing to drop.
     */
    public void removeCache(String queryId) {
    }
}
