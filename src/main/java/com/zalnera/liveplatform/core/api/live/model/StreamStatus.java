/*
 * Stream states that Gson reads and writes as lowercase JSON values through SerializedName. Their
 * toString returns the same lowercase text that RtmpStreamStatus stores.
 */
package com.zalnera.liveplatform.core.api.live.model;

import com.google.gson.annotations.SerializedName;

public enum StreamStatus {

    @SerializedName("unknown")
    UNKNOWN {
        @Override
        public String toString() {
            return "unknown";
        }
    },

    @SerializedName("ok")
    OK {
        @Override
        public String toString() {
            return "ok";
        }
    },

    @SerializedName("error")
    ERROR {
        @Override
        public String toString() {
            return "error";
        }
    };


}
