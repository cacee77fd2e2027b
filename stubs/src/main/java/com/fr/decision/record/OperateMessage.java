// Stand-in for the host's record of one management operation (who did what to which item).
package com.fr.decision.record;

import com.fr.log.message.AbstractMessage;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "fine_record_operate")
public class OperateMessage extends AbstractMessage {

    @Column(name = "type")
    private String type;

    @Column(name = "item")
    private String item;

    @Column(name = "detail")
    private String detail;

    @Column(name = "operate")
    private String operate;

    @Column(name = "username")
    private String username;

    @Column(name = "ip")
    private String ip;

    public static OperateMessage build(String type, String item, String detail, String operate) {
        OperateMessage message = new OperateMessage();
        message.type = type;
        message.item = item;
        message.detail = detail;
        message.operate = operate;
        return message;
    }
}
