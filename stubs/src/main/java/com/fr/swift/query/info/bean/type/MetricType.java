// Stand-in for the analytics engine's metric kinds: an aggregate over the whole group.
package com.fr.swift.query.info.bean.type;

public enum MetricType {
    GROUP
}
