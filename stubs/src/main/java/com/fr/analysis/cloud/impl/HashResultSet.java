// Stand-in for the host's hashing result set: passes rows through, the named columns as SHA-256 hex (null stays null).
package com.fr.analysis.cloud.impl;

import org.h2.tools.SimpleResultSet;
import org.h2.tools.SimpleRowSource;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

public class HashResultSet extends SimpleResultSet {

    public HashResultSet(ResultSet resultSet, List<String> columns) {
        super(new HashRowSource(resultSet, columns));
        // Like a JDBC result set, it stays open (with its columns) after the last row until closed.
        setAutoClose(false);
        try {
            ResultSetMetaData meta = resultSet.getMetaData();
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                String name = meta.getColumnLabel(i);
                if (columns.contains(name)) {
                    addColumn(name, Types.VARCHAR, 64, 0);
                } else {
                    addColumn(name, meta.getColumnType(i), meta.getPrecision(i), meta.getScale(i));
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private static class HashRowSource implements SimpleRowSource {

        private final ResultSet resultSet;
        private final List<String> columns;

        HashRowSource(ResultSet resultSet, List<String> columns) {
            this.resultSet = resultSet;
            this.columns = columns;
        }

        @Override
        public Object[] readRow() throws SQLException {
            if (!resultSet.next()) {
                return null;
            }
            ResultSetMetaData meta = resultSet.getMetaData();
            Object[] row = new Object[meta.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                Object value = resultSet.getObject(i + 1);
                row[i] = value != null && columns.contains(meta.getColumnLabel(i + 1)) ? hash(value.toString()) : value;
            }
            return row;
        }

        @Override
        public void close() {
            try {
                resultSet.close();
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void reset() throws SQLException {
            resultSet.beforeFirst();
        }

        private static String hash(String text) {
            try {
                StringBuilder hex = new StringBuilder();
                for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                    hex.append(String.format("%02x", b));
                }
                return hex.toString();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
