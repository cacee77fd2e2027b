// Stand-in for the host's consume point: a timed user action, id being the point id.
package com.fr.intelli.record;

import com.fr.log.message.AbstractMessage;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "fine_intelli_consume_point")
public class ConsumePoint extends AbstractMessage {

    @Column(name = "source")
    private String source;

    @Column(name = "username")
    private String username;

    @Column(name = "ip")
    private String ip;

    @Column(name = "finish")
    private long finish;

    @Column(name = "consume")
    private long consume;

    @Column(name = "memory")
    private long memory;

    @Column(name = "title")
    private String title;

    @Column(name = "text")
    private String text;

    @Column(name = "type")
    private int type;

    @Column(name = "comment")
    private String comment;

    @Column(name = "body")
    private String body;

    public void setText(String text) {
        this.text = text;
    }
}
