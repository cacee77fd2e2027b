/*
 * Removes cached query results from the shared query cache builder, keyed by query id. Every
 * overload ends in a removeCache call. A null array, collection or list is skipped without any
 * call.
 */
package com.fr.plugin.overseas.cloud.analytics.core.utils;

import com.fr.swift.query.cache.QueryCacheBuilder;
import com.fr.swift.query.query.QueryBean;

import java.util.Collection;
import java.util.List;

public class CloseUtils {

    public static void close(QueryBean... queryBeans) {
        if (queryBeans != null) {
            for (QueryBean queryBean : queryBeans) {
                QueryCacheBuilder.builder().removeCache(queryBean.getQueryId());
            }
        }
    }

    /**
     * Copies the collection into an array and hands it to the varargs overload, so both paths
     * remove entries the same way.
     */
    public static void close(Collection<QueryBean> queryBeans) {
        if (queryBeans != null) {
            close(queryBeans.toArray(new QueryBean[0]));
        }
    }

    public static void close(List<String> queryBeans) {
        if (queryBeans != null) {
            for (String queryBean : queryBeans) {
                QueryCacheBuilder.builder().removeCache(queryBean);
            }
        }
    }

    public static void close(String queryBean) {
        QueryCacheBuilder.builder().removeCache(queryBean);
    }
}
