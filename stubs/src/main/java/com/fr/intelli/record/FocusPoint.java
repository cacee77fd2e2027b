// Stand-in for the host's focus point: a user action, id being the point id.
package com.fr.intelli.record;

import com.fr.log.message.AbstractMessage;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "fine_intelli_focus_point")
public class FocusPoint extends AbstractMessage {

    @Column(name = "username")
    private String username;

    @Column(name = "ip")
    private String ip;

    @Column(name = "source")
    private String source;

    @Column(name = "text")
    private String text;

    @Column(name = "title")
    private String title;

    @Column(name = "body")
    private String body;
}
