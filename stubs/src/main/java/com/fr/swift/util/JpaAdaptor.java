// Stand-in for the analytics engine's JPA adaptor: an entity's table name from its @Table.
package com.fr.swift.util;

import javax.persistence.Table;

public class JpaAdaptor {

    public static String getTableName(Class<?> entity) {
        return entity.getAnnotation(Table.class).name();
    }
}
