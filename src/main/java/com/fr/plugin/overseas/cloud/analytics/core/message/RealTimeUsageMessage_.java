/*
 * Static metamodel for RealTimeUsageMessage, with one typed attribute per persistent field. The
 * persistence provider fills these attributes at runtime, and they are used to build type-checked
 * criteria queries.
 */
package com.fr.plugin.overseas.cloud.analytics.core.message;

import com.fr.log.message.AbstractMessage_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(RealTimeUsageMessage.class)
public abstract class RealTimeUsageMessage_ extends AbstractMessage_ {

    /**
     * Primitive fields appear as their wrapper types, so long becomes Long, int becomes Integer
     * and double becomes Double; attribute names must match the entity's field names, not its
     * column names.
     */
    public static volatile SingularAttribute<RealTimeUsageMessage, Long> bufferMemUse;
    public static volatile SingularAttribute<RealTimeUsageMessage, Long> memory;
    /**
     * Follows the field name getPhysicalMemFree rather than the physicalMemFree column.
     */
    public static volatile SingularAttribute<RealTimeUsageMessage, Long> getPhysicalMemFree;
    public static volatile SingularAttribute<RealTimeUsageMessage, Integer> sessionRequest;
    public static volatile SingularAttribute<RealTimeUsageMessage, Double> cpu;
    public static volatile SingularAttribute<RealTimeUsageMessage, Long> fineIO;
    public static volatile SingularAttribute<RealTimeUsageMessage, String> pid;
    public static volatile SingularAttribute<RealTimeUsageMessage, Long> onlineNum;
    public static volatile SingularAttribute<RealTimeUsageMessage, Integer> templateRequest;
    public static volatile SingularAttribute<RealTimeUsageMessage, Long> physicalMemUse;
    public static volatile SingularAttribute<RealTimeUsageMessage, String> node;
    public static volatile SingularAttribute<RealTimeUsageMessage, Long> nio;
    public static volatile SingularAttribute<RealTimeUsageMessage, Integer> httpRequest;
    public static volatile SingularAttribute<RealTimeUsageMessage, Long> sessionNum;

}
