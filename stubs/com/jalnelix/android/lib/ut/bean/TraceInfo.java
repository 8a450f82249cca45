/*
 * Stand-in for the maker's tracking library: the builder of a trace event (WDUT.commitEvent); the
 * event it builds is a UTEventInfo.
 */
package com.jalnelix.android.lib.ut.bean;

import com.jalnelix.android.lib.ut.api.UTEventInfo;

import java.util.Map;

public class TraceInfo {

    public static class TraceBuilder {
        private final UTEventInfo.Builder event = UTEventInfo.newBuilder();

        public TraceBuilder setEventId(int eventId) {
            event.setEventId(eventId);
            return this;
        }

        public TraceBuilder setPage(String page) {
            event.setPage(page);
            return this;
        }

        public TraceBuilder setArg1(String arg1) {
            event.setArg1(arg1);
            return this;
        }

        public TraceBuilder setArgs(Map<String, ?> values) {
            event.setArgs(values);
            return this;
        }

        public UTEventInfo build() {
            return event.build();
        }
    }
}
