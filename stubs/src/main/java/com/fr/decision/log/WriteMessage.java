// Stand-in for the host's record of one template write (data entry submit).
package com.fr.decision.log;

import com.fr.log.message.AbstractMessage;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "fine_record_write")
public class WriteMessage extends AbstractMessage {

    @Column(name = "username")
    private String username;

    @Column(name = "tname")
    private String tname;

    @Column(name = "result")
    private String result;

    @Column(name = "ip")
    private String ip;

    @Column(name = "displayName")
    private String displayName;

    @Column(name = "browser")
    private String browser;

    @Column(name = "consume")
    private long consume;

    @Column(name = "body")
    private String body;
}
