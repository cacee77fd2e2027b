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

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPlatformDisplay(String platformDisplay) {
        this.platformDisplay = platformDisplay;
    }
}
