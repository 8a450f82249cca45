/*
 * Stand-in for the maker's tracking library: a trace event (WDUT.commitEvent) and its builder.
 */
package com.jalnelix.android.lib.ut.bean;

import java.util.LinkedHashMap;
import java.util.Map;

public class TraceInfo {
    private final int eventId;
    private final String page;
    private final String arg1;
    private final Map<String, String> args;

    private TraceInfo(TraceBuilder builder) {
        eventId = builder.eventId;
        page = builder.page;
        arg1 = builder.arg1;
        args = new LinkedHashMap<>(builder.args);
    }

    public int getEventId() {
        return eventId;
    }

    /** The page the event belongs to; null means the current page. */
    public String getPage() {
        return page;
    }

    public String getArg1() {
        return arg1;
    }

    public Map<String, String> getArgs() {
        return args;
    }

    public static class TraceBuilder {
        private int eventId;
        private String page;
        private String arg1;
        private final Map<String, String> args = new LinkedHashMap<>();

        public TraceBuilder setEventId(int eventId) {
            this.eventId = eventId;
            return this;
        }

        public TraceBuilder setPage(String page) {
            this.page = page;
            return this;
        }

        public TraceBuilder setArg1(String arg1) {
            this.arg1 = arg1;
            return this;
        }

        public TraceBuilder setArgs(Map<String, ?> values) {
            args.clear();
            if (values != null) {
                for (Map.Entry<String, ?> entry : values.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        args.put(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
            }
            return this;
        }

        public TraceInfo build() {
            return new TraceInfo(this);
        }
    }
}
