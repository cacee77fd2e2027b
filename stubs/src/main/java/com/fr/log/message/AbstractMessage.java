// Stand-in for the host's usage-record base: the id and time columns every record carries.
package com.fr.log.message;

import javax.persistence.Column;
import java.util.UUID;

public abstract class AbstractMessage {

    @Column(name = "id")
    private String id = UUID.randomUUID().toString();

    /**
     * Epoch milliseconds; a record is stamped when it is made.
     */
    @Column(name = "time")
    private long time = System.currentTimeMillis();

    public void setId(String id) {
        this.id = id;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
