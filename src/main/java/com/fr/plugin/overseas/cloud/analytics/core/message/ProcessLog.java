/*
 * Builds and persists process log rows for the fine_operation_process_log table, each holding a
 * cluster node name and a message. The build factories first write the message to the debug log,
 * then wrap it in an entity, and they fill the node name only in cluster mode.
 */
package com.fr.plugin.overseas.cloud.analytics.core.message;

import com.fr.cluster.ClusterBridge;
import com.fr.general.log.MessageFormatter;
import com.fr.log.FineLoggerFactory;
import com.fr.log.message.AbstractMessage;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 统计信息日志表处理过程
 */
@Entity
@Table(name = "fine_operation_process_log")
public class ProcessLog extends AbstractMessage {

    private static final String COLUMN_NODE = "node";
    private static final String COLUMN_PROCESS = "process";


    /**
     * Listed in table order; time comes first even though this class does not declare it.
     */
    public final static List<String> COLUMNS = Collections.unmodifiableList(Arrays.asList(
            "time",
            COLUMN_NODE,
            COLUMN_PROCESS
    ));


    @Column(name = COLUMN_NODE)
    private String node;

    @Column(name = COLUMN_PROCESS, precision = 10240)
    private String process;

    /**
     * No-argument constructor that the persistence layer needs to create entities when it reads
     * rows.
     */
    public ProcessLog() {

    }

    private ProcessLog(String node, String process) {
        this.node = node;
        this.process = process;
    }

    public static ProcessLog build(String process) {
        FineLoggerFactory.getLogger().debug(process);
        String node = "";
        // Outside cluster mode the node stays empty, so rows from a single server carry a blank
        // node name.
        if (ClusterBridge.isClusterMode()) {
            node = ClusterBridge.getView().getCurrent().getName();
        }
        return new ProcessLog(node, process);
    }

    /**
     * 输出带变量的日志
     */
    public static ProcessLog build(String formattedPattern, Object... arguments) {

        // The pattern's placeholders are filled from the arguments before delegating, so the debug
        // log and the stored row get the same formatted string.
        return ProcessLog.build(MessageFormatter.arrayFormat(formattedPattern, arguments).getMessage());
    }

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public String getProcess() {
        return process;
    }

    public void setProcess(String process) {
        this.process = process;
    }
}
