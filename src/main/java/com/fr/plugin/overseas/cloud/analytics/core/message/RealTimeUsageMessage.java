/*
 * Persists one snapshot of a server node's resource usage as a row of the fine_real_time_usage
 * table. Callers create rows through the two build factories. The short one records only cpu and
 * memory, leaving node and pid empty and every other counter at zero, while the long one takes
 * every column positionally. COLUMNS gives the table's column names in order, starting with time,
 * which this class does not declare.
 */
package com.fr.plugin.overseas.cloud.analytics.core.message;

import com.fr.log.message.AbstractMessage;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 实时资源占用信息
 */
@Entity
@Table(name = "fine_real_time_usage")
public class RealTimeUsageMessage extends AbstractMessage {

    private static final String COLUMN_NODE = "node";
    private static final String COLUMN_CPU = "cpu";
    private static final String COLUMN_MEMORY = "memory";
    private static final String COLUMN_SESSION_NUM = "sessionnum";
    private static final String COLUMN_ONLINE_NUM = "onlinenum";
    private static final String COLUMN_PID = "pid";
    private static final String COLUMN_TEMPLATE = "templateRequest";
    private static final String COLUMN_HTTP = "httpRequest";
    private static final String COLUMN_SESSION = "sessionRequest";
    private static final String COLUMN_FINEIO = "fineIO";
    private static final String COLUMN_NIO = "NIO";
    private static final String COLUMN_BUFFER_MEM_USE = "bufferMemUse";
    private static final String COLUMN_PHYSICAL_MEM_USE = "physicalMemUse";
    private static final String COLUMN_PHYSICAL_MEM_FREE = "physicalMemFree";


    /**
     * Each entry must name a real column, so a new column needs both its own constant and its
     * place in this list.
     */
    public final static List<String> COLUMNS = Collections.unmodifiableList(Arrays.asList(
            "time",
            COLUMN_NODE,
            COLUMN_CPU,
            COLUMN_MEMORY,
            COLUMN_SESSION_NUM,
            COLUMN_ONLINE_NUM,
            COLUMN_PID,
            COLUMN_TEMPLATE,
            COLUMN_HTTP,
            COLUMN_SESSION,
            COLUMN_FINEIO,
            COLUMN_NIO,
            COLUMN_BUFFER_MEM_USE,
            COLUMN_PHYSICAL_MEM_USE,
            COLUMN_PHYSICAL_MEM_FREE
    ));

    /**
     * 节点
     */
    @Column(name = COLUMN_NODE)
    private String node;

    /**
     * cpu消耗
     */
    @Column(name = COLUMN_CPU)
    private double cpu;

    /**
     * 内存消耗
     */
    @Column(name = COLUMN_MEMORY)
    private long memory;

    /**
     * session 数量
     */
    @Column(name = COLUMN_SESSION_NUM)
    private long sessionNum;

    /**
     * 在线用户数量
     */
    @Column(name = COLUMN_ONLINE_NUM)
    private long onlineNum;

    /**
     * Stored as text, unlike the numeric columns on either side of it.
     */
    @Column(name = COLUMN_PID)
    private String pid;

    @Column(name = COLUMN_TEMPLATE)
    private int templateRequest;

    @Column(name = COLUMN_HTTP)
    private int httpRequest;

    @Column(name = COLUMN_SESSION)
    private int sessionRequest;

    @Column(name = COLUMN_FINEIO)
    private long fineIO;

    /**
     * The field name is lower case while the column constant is NIO; the annotation, not the field
     * name, decides the column.
     */
    @Column(name = COLUMN_NIO)
    private long nio;

    @Column(name = COLUMN_BUFFER_MEM_USE)
    private long bufferMemUse;

    @Column(name = COLUMN_PHYSICAL_MEM_USE)
    private long physicalMemUse;

    /**
     * The field name keeps the get prefix while its column is physicalMemFree; the metamodel and
     * the accessor pair below follow the field name.
     */
    @Column(name = COLUMN_PHYSICAL_MEM_FREE)
    private long getPhysicalMemFree;

    /**
     * Public no-argument constructor that the persistence layer needs to instantiate entities when
     * it reads rows.
     */
    public RealTimeUsageMessage() {

    }

    private RealTimeUsageMessage(final double cpu, final long memory) {
        // Example: build(12.5, 1024) yields an empty node and pid, cpu 12.5, memory 1024, and 0 in
        // each of the ten remaining numeric fields.
        this("", cpu, memory, 0, 0, "", 0,0,0, 0,0,0, 0, 0);
    }

    /**
     * Arguments are assigned in the order they are declared. Several neighbours share a type, such
     * as the three ints and the five trailing longs, so swapping two of them still compiles and
     * quietly stores the values in the wrong columns.
     */
    private RealTimeUsageMessage(final String node, final double cpu, final long memory, final long sessionNum, final long onlineNum, final String pid, int templateRequest, int httpRequest, int sessionRequest, long fineIO, long nio, long bufferMemUse, long physicalMemUse, long physicalMemFree) {
        this.node = node;
        this.cpu = cpu;
        this.memory = memory;
        this.sessionNum = sessionNum;
        this.onlineNum = onlineNum;
        this.pid = pid;
        this.templateRequest = templateRequest;
        this.httpRequest = httpRequest;
        this.sessionRequest = sessionRequest;
        this.fineIO = fineIO;
        this.nio = nio;
        this.bufferMemUse = bufferMemUse;
        this.physicalMemUse = physicalMemUse;
        // The last parameter, physicalMemFree, goes into the field named getPhysicalMemFree.
        this.getPhysicalMemFree = physicalMemFree;
    }

    public static RealTimeUsageMessage build(final double cpu, final long memory) {
        return new RealTimeUsageMessage(cpu, memory);
    }

    /**
     * Public entry point to the full constructor, taking the same fourteen values in the same
     * order.
     */
    public static RealTimeUsageMessage build(final String node, final double cpu, final long memory, final long sessionNum, final long onlineNum, final String pid, final int templateRequest, int httpRequest, int sessionRequest, long fineIO, long nio, long bufferMemUse, long physicalMemUse, long physicalMemFree) {
        return new RealTimeUsageMessage(node, cpu, memory, sessionNum, onlineNum, pid, templateRequest, httpRequest, sessionRequest, fineIO, nio, bufferMemUse, physicalMemUse, physicalMemFree);
    }


    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public double getCpu() {
        return cpu;
    }

    public void setCpu(double cpu) {
        this.cpu = cpu;
    }

    public long getMemory() {
        return memory;
    }

    public void setMemory(long memory) {
        this.memory = memory;
    }

    public long getSessionNum() {
        return sessionNum;
    }

    public void setSessionNum(long sessionNum) {
        this.sessionNum = sessionNum;
    }

    public long getOnlineNum() {
        return onlineNum;
    }

    public void setOnlineNum(long onlineNum) {
        this.onlineNum = onlineNum;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getTemplateRequest() {
        return templateRequest;
    }

    public void setTemplateRequest(int templateRequest) {
        this.templateRequest = templateRequest;
    }

    public int getHttpRequest() {
        return httpRequest;
    }

    public void setHttpRequest(int httpRequest) {
        this.httpRequest = httpRequest;
    }

    public int getSessionRequest() {
        return sessionRequest;
    }

    public void setSessionRequest(int sessionRequest) {
        this.sessionRequest = sessionRequest;
    }

    public long getFineIO() {
        return fineIO;
    }

    public void setFineIO(long fineIO) {
        this.fineIO = fineIO;
    }

    public long getNio() {
        return nio;
    }

    public void setNio(long nio) {
        this.nio = nio;
    }

    public long getPhysicalMemUse() {
        return physicalMemUse;
    }

    public void setPhysicalMemUse(long physicalMemUse) {
        this.physicalMemUse = physicalMemUse;
    }

    /**
     * Named after the field, so the bean property it exposes is getPhysicalMemFree rather than
     * physicalMemFree.
     */
    public long getGetPhysicalMemFree() {
        return getPhysicalMemFree;
    }

    public void setGetPhysicalMemFree(long getPhysicalMemFree) {
        this.getPhysicalMemFree = getPhysicalMemFree;
    }
}
