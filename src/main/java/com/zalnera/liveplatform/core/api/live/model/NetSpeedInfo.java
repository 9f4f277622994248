/*
 * Serializable holder for one speed-test URL; the inherited toString prints it as JSON, and toJson
 * field names follow the underscore name.
 */
package com.zalnera.liveplatform.core.api.live.model;

import java.io.Serializable;

public class NetSpeedInfo extends BaseModel implements Serializable{

    private static final long serialVersionUID = 1L;

    String net_speed_url;//测速地址

    public String getNet_speed_url() {
        return net_speed_url;
    }

    public void setNet_speed_url(String net_speed_url) {
        this.net_speed_url = net_speed_url;
    }

}
