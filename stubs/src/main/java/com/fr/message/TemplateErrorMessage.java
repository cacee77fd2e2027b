// Stand-in for the host's record of one template error.
package com.fr.message;

import com.fr.log.message.AbstractMessage;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "fine_record_template_error")
public class TemplateErrorMessage extends AbstractMessage {

    @Column(name = "displayName")
    private String displayName;

    @Column(name = "tname")
    private String tname;

    @Column(name = "result")
    private String result;

    @Column(name = "code")
    private String code;

    @Column(name = "username")
    private String username;

    @Column(name = "platformDisplay")
    private String platformDisplay;
}
