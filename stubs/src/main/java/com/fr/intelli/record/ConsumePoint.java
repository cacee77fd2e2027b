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

    public void setSource(String source) {
        this.source = source;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setFinish(long finish) {
        this.finish = finish;
    }

    public void setConsume(long consume) {
        this.consume = consume;
    }

    public void setMemory(long memory) {
        this.memory = memory;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
