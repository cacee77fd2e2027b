// Stand-in for the host's usage-record registry: hands out the one record store.
package com.fr.intelli.record;

public class MetricRegistry {

    private static final Metric METRIC = new Metric();

    public static Metric getMetric() {
        return METRIC;
    }
}
