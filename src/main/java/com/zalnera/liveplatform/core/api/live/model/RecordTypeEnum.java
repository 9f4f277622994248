/*
 * Three record kinds whose toString returns the lowercase word (live, record or subscribe) instead
 * of the constant name.
 */
package com.zalnera.liveplatform.core.api.live.model;

public enum RecordTypeEnum {

    LIVE {
        @Override
        public String toString() {
            return "live";
        }
    },
    RECORD {
        @Override
        public String toString() {
            return "record";
        }
    },
    SUBSCRIBE {
        @Override
        public String toString() {
            return "subscribe";
        }
    };

}
