// Stand-in for the analytics engine's metric: one aggregate over one column.
package com.fr.swift.query.info.bean.element;

import com.fr.swift.query.aggregator.AggregatorType;
import com.fr.swift.query.info.bean.type.MetricType;

public class MetricBean {

    private MetricType metricType;
    private AggregatorType type;
    private String column;

    public void setMetricType(MetricType metricType) {
        this.metricType = metricType;
    }

    public void setType(AggregatorType type) {
        this.type = type;
    }

    public void setColumn(String column) {
        this.column = column;
    }
}
