// Stand-in for the analytics engine's result: rows read one by one.
package com.fr.swift.source;

import java.sql.SQLException;

public interface SwiftResultSet {

    boolean hasNext() throws SQLException;

    Row getNextRow() throws SQLException;

    void close() throws SQLException;
}
