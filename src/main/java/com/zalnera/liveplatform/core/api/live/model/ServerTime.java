/*
 * Holds one nullable server timestamp, now, with a getter and setter; the code does not fix its
 * unit.
 */
package com.zalnera.liveplatform.core.api.live.model;

import java.io.Serializable;

public class ServerTime extends BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    Long now;

    public Long getNow() {
        return this.now;
    }

    public void setNow(Long now) {
        this.now = now;
    }

}
