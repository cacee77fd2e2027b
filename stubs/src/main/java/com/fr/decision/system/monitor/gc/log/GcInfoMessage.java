// Stand-in for the host's record of one garbage collection.
package com.fr.decision.system.monitor.gc.log;

import com.fr.log.message.AbstractMessage;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@Entity
@Table(name = "fine_record_gc")
public class GcInfoMessage extends AbstractMessage {

    public static final List<String> COLUMNS = Collections.unmodifiableList(Arrays.asList(
            "time",
            "node",
            "gcType",
            "gcCause",
            "duration",
            "heapBefore",
            "heapAfter"
    ));

    @Column(name = "node")
    private String node;

    @Column(name = "gcType")
    private String gcType;

    @Column(name = "gcCause")
    private String gcCause;

    @Column(name = "duration")
    private long duration;

    @Column(name = "heapBefore")
    private long heapBefore;

    @Column(name = "heapAfter")
    private long heapAfter;
}
