// Stand-in for the analytics engine's query description, known by its id.
package com.fr.swift.query.query;

public interface QueryBean {

    String getQueryId();
}
