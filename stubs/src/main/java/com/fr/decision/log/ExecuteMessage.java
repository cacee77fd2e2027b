// Stand-in for the host's record of one template run.
package com.fr.decision.log;

import com.fr.log.message.AbstractMessage;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "fine_record_execute")
public class ExecuteMessage extends AbstractMessage {

    @Column(name = "tname")
    private String tname;

    @Column(name = "displayName")
    private String displayName;

    @Column(name = "memory")
    private long memory;

    @Column(name = "type")
    private int type;

    @Column(name = "consume")
    private long consume;

    @Column(name = "sqlTime")
    private long sqlTime;

    @Column(name = "reportId")
    private String reportId;

    @Column(name = "userId")
    private String userId;

    @Column(name = "ip")
    private String ip;

    @Column(name = "complete")
    private int complete;

    @Column(name = "source")
    private String source;

    @Column(name = "browser")
    private String browser;

    @Column(name = "sessionID")
    private String sessionId;

    @Column(name = "node")
    private String node;

    @Column(name = "error")
    private String error;

    @Column(name = "webInfo")
    private String webInfo;

    @Column(name = "fineMarkId")
    private String fineMarkId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
