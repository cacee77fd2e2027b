/*
 * Runs a Swift query described by a QueryBean. queryResultSet serializes the bean to JSON, sends
 * it to the ServiceContext proxy and returns the live result set, which its caller must close.
 * queryRowList drains such a set into a list and closes it itself. Both close the bean in a
 * finally block whether or not the query succeeded.
 */
package com.fr.plugin.overseas.cloud.analytics.core.utils;

import com.fr.log.FineLoggerFactory;
import com.fr.swift.basics.base.selector.ProxySelector;
import com.fr.swift.query.query.QueryBean;
import com.fr.swift.service.ServiceContext;
import com.fr.swift.source.Row;
import com.fr.swift.source.SwiftResultSet;
import com.fr.swift.util.JsonBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Swift查询工具
 */
public class SwiftQueryUtils {

    /**
     * 查询结果集
     *
     * @param bean query设置
     * @return 结果集
     * @throws Exception 异常
     */
    public static List<Row> queryRowList(QueryBean bean) throws Exception {
        // All rows are copied into memory before the set is closed, so the list stays usable
        // afterwards and large results are fully held in memory.
        List<Row> rowList = new ArrayList<>();
        SwiftResultSet resultSet = null;
        try {
            resultSet = queryResultSet(bean);
            while (resultSet.hasNext()) {
                rowList.add(resultSet.getNextRow());
            }
        } finally {
            // Query exceptions propagate to the caller, while close failures for the set or the
            // bean are only logged at debug level, so they never replace the original exception.
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().debug(e.getMessage(), e);
                }
            }
            try {
                CloseUtils.close(bean);
            } catch (Exception e) {
                FineLoggerFactory.getLogger().debug(e.getMessage(), e);
            }
        }
        return rowList;
    }

    /**
     * swift查询结果集
     *
     * @param bean query设置
     * @return 查询结果集
     * @throws Exception 异常
     */
    public static SwiftResultSet queryResultSet(QueryBean bean) throws Exception {
        try {
            // Only what JsonBuilder writes into the JSON string reaches the query service.
            return ProxySelector.getProxy(ServiceContext.class).getQueryResult(JsonBuilder.writeJsonString(bean));
        } finally {
            // This runs whether the call returned or threw; the returned result set is left open.
            try {
                CloseUtils.close(bean);
            } catch (Exception e) {
                FineLoggerFactory.getLogger().debug(e.getMessage(), e);
            }
        }
    }
}
