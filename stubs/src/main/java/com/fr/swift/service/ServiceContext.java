// Stand-in for the analytics engine's query service: answers distinct counts from the usage-record database.
package com.fr.swift.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fr.intelli.record.MetricRegistry;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.swift.source.Row;
import com.fr.swift.source.SwiftResultSet;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ServiceContext {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Runs a group query (as JsonBuilder writes it): one value per metric, each metric being a
     * distinct count, over the table's rows whose filter column lies in [start, end).
     */
    public SwiftResultSet getQueryResult(String json) throws IOException, SQLException {
        JsonNode query = MAPPER.readTree(json);
        List<String> metrics = new ArrayList<>();
        for (JsonNode metric : query.get("metricBeans")) {
            metrics.add("COUNT(DISTINCT " + Restriction.quote(metric.get("column").asText()) + ")");
        }
        JsonNode filter = query.get("filterInfoBean");
        String column = filter.get("column").asText();
        List<Object> params = new ArrayList<>();
        String where = RestrictionFactory.and(
                RestrictionFactory.gte(column, new BigDecimal(filter.get("filterValue").get("start").asText())),
                RestrictionFactory.lt(column, new BigDecimal(filter.get("filterValue").get("end").asText()))
        ).toSql(params);
        String sql = "SELECT " + String.join(", ", metrics) + " FROM "
                + Restriction.quote(query.get("tableName").asText()) + " WHERE " + where;

        List<Row> rows = new ArrayList<>();
        try (PreparedStatement statement = MetricRegistry.getMetric().getConnection().prepareStatement(sql)) {
            for (int i = 0; i < params.size(); i++) {
                statement.setObject(i + 1, params.get(i));
            }
            try (ResultSet resultSet = statement.executeQuery()) {
                while (resultSet.next()) {
                    List<Object> values = new ArrayList<>();
                    for (int i = 1; i <= metrics.size(); i++) {
                        values.add(resultSet.getDouble(i));
                    }
                    rows.add(new Row(values));
                }
            }
        }
        final Iterator<Row> iterator = rows.iterator();
        return new SwiftResultSet() {
            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public Row getNextRow() {
                return iterator.next();
            }

            @Override
            public void close() {
            }
        };
    }
}
