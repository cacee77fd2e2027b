// Stand-in for the host's usage-record store: an embedded H2 database at <workspace>/metric/db, tables from @Table/@Column.
package com.fr.intelli.record;

import com.fr.decision.log.ExecuteMessage;
import com.fr.decision.log.WriteMessage;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.system.monitor.gc.log.GcInfoMessage;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.log.message.TemplateSQLMessage;
import com.fr.message.TemplateErrorMessage;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.restriction.Restriction;
import com.fr.swift.util.JpaAdaptor;

import javax.persistence.Column;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Metric {

    /**
     * The host's own record tables exist from the start; the plug-in's are made on first use.
     */
    private static final List<Class<?>> HOST_ENTITIES = Arrays.asList(ExecuteMessage.class, WriteMessage.class,
            OperateMessage.class, GcInfoMessage.class, TemplateSQLMessage.class, TemplateErrorMessage.class,
            ConsumePoint.class, FocusPoint.class);

    /**
     * One open connection per workspace, as the workspace may change between calls.
     */
    private final Map<String, Connection> connections = new HashMap<>();

    /**
     * Failures are logged, as recording never stops the caller.
     */
    public void submit(Object message) {
        try {
            Connection connection = getConnection();
            String table = createTable(connection, message.getClass());
            List<Field> fields = columnFields(message.getClass());
            List<String> names = new ArrayList<>();
            for (Field field : fields) {
                names.add(Restriction.quote(columnName(field)));
            }
            String sql = "INSERT INTO " + table + " (" + String.join(", ", names) + ") VALUES ("
                    + String.join(", ", Collections.nCopies(fields.size(), "?")) + ")";
            try (PreparedStatement statement = connection.prepareStatement(sql)) {
                for (int i = 0; i < fields.size(); i++) {
                    fields.get(i).setAccessible(true);
                    statement.setObject(i + 1, fields.get(i).get(message));
                }
                statement.executeUpdate();
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * The named columns of the entity's rows that meet all restrictions; the statement closes with the result set.
     */
    public ResultSet findWithMetaData(Class<?> type, QueryCondition condition, List<DataColumn> columns) throws MetricException {
        try {
            Connection connection = getConnection();
            String table = createTable(connection, type);
            List<String> names = new ArrayList<>();
            for (DataColumn column : columns) {
                names.add(Restriction.quote(column.getName()));
            }
            List<Object> params = new ArrayList<>();
            List<String> restrictions = new ArrayList<>();
            for (Restriction restriction : condition.getRestrictions()) {
                restrictions.add("(" + restriction.toSql(params) + ")");
            }
            String sql = "SELECT " + String.join(", ", names) + " FROM " + table
                    + (restrictions.isEmpty() ? "" : " WHERE " + String.join(" AND ", restrictions));
            PreparedStatement statement = connection.prepareStatement(sql);
            for (int i = 0; i < params.size(); i++) {
                statement.setObject(i + 1, params.get(i));
            }
            statement.closeOnCompletion();
            return statement.executeQuery();
        } catch (SQLException e) {
            throw new MetricException(e);
        }
    }

    /**
     * The current workspace's database, opened with the host's record tables on first use.
     */
    public synchronized Connection getConnection() throws SQLException {
        String path = ResourceIOUtils.getRealPath("metric/db");
        Connection connection = connections.get(path);
        if (connection == null) {
            connection = DriverManager.getConnection("jdbc:h2:file:" + path);
            for (Class<?> entity : HOST_ENTITIES) {
                createTable(connection, entity);
            }
            connections.put(path, connection);
        }
        return connection;
    }

    /**
     * Creates the entity's table when missing and gives its quoted name.
     */
    private static String createTable(Connection connection, Class<?> type) throws SQLException {
        String table = Restriction.quote(JpaAdaptor.getTableName(type));
        List<String> definitions = new ArrayList<>();
        for (Field field : columnFields(type)) {
            definitions.add(Restriction.quote(columnName(field)) + " " + sqlType(field.getType()));
        }
        try (Statement statement = connection.createStatement()) {
            statement.execute("CREATE TABLE IF NOT EXISTS " + table + " (" + String.join(", ", definitions) + ")");
        }
        return table;
    }

    /**
     * The @Column fields of the class and its superclasses, superclass fields first.
     */
    private static List<Field> columnFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        if (type.getSuperclass() != null) {
            fields.addAll(columnFields(type.getSuperclass()));
        }
        for (Field field : type.getDeclaredFields()) {
            if (field.isAnnotationPresent(Column.class) && !Modifier.isStatic(field.getModifiers())) {
                fields.add(field);
            }
        }
        return fields;
    }

    private static String columnName(Field field) {
        String name = field.getAnnotation(Column.class).name();
        return name.isEmpty() ? field.getName() : name;
    }

    private static String sqlType(Class<?> type) {
        if (type == long.class || type == Long.class) {
            return "BIGINT";
        }
        if (type == int.class || type == Integer.class) {
            return "INT";
        }
        if (type == double.class || type == Double.class) {
            return "DOUBLE PRECISION";
        }
        if (type == boolean.class || type == Boolean.class) {
            return "BOOLEAN";
        }
        return "VARCHAR";
    }
}
