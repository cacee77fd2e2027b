// Stand-in for the analytics engine's aggregators: the distinct count the plug-in asks for.
package com.fr.swift.query.aggregator;

public enum AggregatorType {
    DISTINCT
}
