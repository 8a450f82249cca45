/*
 * Stand-in for the maker's tracking library: one event to track (WDUT.trackEvent).
 */
package com.jalnelix.android.lib.ut.api;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class UTEventInfo {
    private final int eventId;
    private final String page;
    private final String arg1;
    private final Map<String, String> args;

    private UTEventInfo(Builder builder) {
        eventId = builder.eventId;
        page = builder.page;
        arg1 = builder.arg1;
        args = new LinkedHashMap<>(builder.args);
    }

    public static Builder newBuilder() {
        return new Builder();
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

    public static class Builder {
        private int eventId;
        private String page;
        private String arg1;
        private final Map<String, String> args = new LinkedHashMap<>();

        public Builder setEventId(int eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder setPage(String page) {
            this.page = page;
            return this;
        }

        public Builder setArg1(String arg1) {
            this.arg1 = arg1;
            return this;
        }

        public Builder setArgs(Map<String, ?> values) {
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

        public Builder setArgs(JSONObject values) {
            args.clear();
            if (values != null) {
                Iterator<String> keys = values.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = values.opt(key);
                    if (value != null && value != JSONObject.NULL) {
                        args.put(key, String.valueOf(value));
                    }
                }
            }
            return this;
        }

        public UTEventInfo build() {
            return new UTEventInfo(this);
        }
    }
}
