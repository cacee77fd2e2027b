/*
 * Filters requested column names down to those that some field maps with a non-empty column
 * annotation name. The fields searched are those of the given entity class and of each superclass
 * below Object. Requested order is kept. If reflection throws, the full request comes back
 * unfiltered.
 */
package com.fr.plugin.overseas.cloud.analytics.core.utils;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.third.javax.persistence.Column;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ColumnsHelper {

    public static String[] makeSureColumnExist(Class<?> sourceClass, String... dataColumns) {
        try {
            List<String> existedDataColumns = new ArrayList<String>();
            for (Class<?> aClass : getEntityClassList(sourceClass)) {
                for (Field field : aClass.getDeclaredFields()) {
                    if (field == null) {
                        continue;
                    }
                    Column annotation = field.getAnnotation(Column.class);
                    if (annotation != null && StringUtils.isNotEmpty(annotation.name())) {
                        existedDataColumns.add(annotation.name());
                    }
                }
            }
            List<String> realDataColumns = new ArrayList<String>();
            // Matching is exact and case-sensitive. For example, requesting a, b, c where only a
            // and c are annotated gives a, c. A name requested twice stays twice.
            for (String dataColumn : dataColumns) {
                if (existedDataColumns.contains(dataColumn)) {
                    realDataColumns.add(dataColumn);
                }
            }
            return realDataColumns.toArray(new String[0]);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return dataColumns;
        }
    }

    private static List<Class<?>> getEntityClassList(Class<?> sourceClass) {
        List<Class<?>> list = new ArrayList<Class<?>>();
        Class<?> eachClass = sourceClass;
        // Passing Object itself gives an empty list; the walk also stops once getSuperclass
        // returns null.
        while (eachClass != null && !Object.class.equals(eachClass)) {
            list.add(eachClass);
            eachClass = eachClass.getSuperclass();
        }
        return list;
    }
}
