// Stand-in for the host's record of one SQL query a template ran.
package com.fr.log.message;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "fine_record_sql")
public class TemplateSQLMessage extends AbstractMessage {

    @Column(name = "executeid")
    private String executeId;

    @Column(name = "dsname")
    private String dsName;

    @Column(name = "sqltime")
    private long sqlTime;

    @Column(name = "rows")
    private long rows;

    @Column(name = "columns")
    private long columns;

    @Column(name = "connection")
    private String connection;

    @Column(name = "connectionID")
    private String connectionId;
}
