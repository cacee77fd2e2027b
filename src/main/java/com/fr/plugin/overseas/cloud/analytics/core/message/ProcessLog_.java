/*
 * Static metamodel for ProcessLog, whose attribute fields the persistence provider fills at
 * runtime for type-checked criteria queries on node and process.
 */
package com.fr.plugin.overseas.cloud.analytics.core.message;

import com.fr.log.message.AbstractMessage_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(ProcessLog.class)
public abstract class ProcessLog_ extends AbstractMessage_ {
    public static volatile SingularAttribute<ProcessLog, String> node;
    public static volatile SingularAttribute<ProcessLog, String> process;
}
