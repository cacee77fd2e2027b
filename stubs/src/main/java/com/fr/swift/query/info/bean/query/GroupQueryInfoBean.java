// Stand-in for the analytics engine's group query: metrics over one table, with a filter.
package com.fr.swift.query.info.bean.query;

import com.fr.swift.query.info.bean.element.MetricBean;
import com.fr.swift.query.info.bean.element.filter.impl.NumberInRangeFilterBean;
import com.fr.swift.query.query.QueryBean;

import java.util.List;

public class GroupQueryInfoBean implements QueryBean {

    private String queryId;
    private String tableName;
    private List<MetricBean> metricBeans;
    private NumberInRangeFilterBean filterInfoBean;

    @Override
    public String getQueryId() {
        return queryId;
    }

    public void setQueryId(String queryId) {
        this.queryId = queryId;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setMetricBeans(List<MetricBean> metricBeans) {
        this.metricBeans = metricBeans;
    }

    public void setFilterInfoBean(NumberInRangeFilterBean filterInfoBean) {
        this.filterInfoBean = filterInfoBean;
    }
}
