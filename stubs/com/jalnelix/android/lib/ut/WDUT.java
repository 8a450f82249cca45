/*
 * Stand-in for the maker's tracking library (WDUT): every event is recorded in memory, in order,
 * and nothing is sent. getRecordedEvents() is the list a test reads. Event ids: 2101 a click,
 * 2201 an exposure, 2001 a page's properties (appendPageProperty / updatePageProperties, recorded
 * when synced); other ids as the caller gives them. The current page is the newest live activity
 * the host has launched; a page's name is the page of its wdb:// route, else its class name.
 */
package com.jalnelix.android.lib.ut;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.fenvolin.compat.BaseApplication;
import com.jalnelix.android.lib.ut.api.UTEventInfo;
import com.jalnelix.android.lib.ut.bean.TraceInfo;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class WDUT {
    public static final int EVENT_PAGE = 2001;
    public static final int EVENT_CLICK = 2101;
    public static final int EVENT_EXPOSURE = 2201;

    /** One recorded event. */
    public static final class Event {
        public final int eventId;
        public final String page;
        public final String arg1;
        public final Map<String, String> args;

        Event(int eventId, String page, String arg1, Map<String, String> args) {
            this.eventId = eventId;
            this.page = page;
            this.arg1 = arg1;
            this.args = Collections.unmodifiableMap(args != null ? args : new LinkedHashMap<String, String>());
        }

        @Override
        public String toString() {
            return eventId + " " + page + " " + arg1 + " " + args;
        }
    }

    private static final List<Event> EVENTS = new ArrayList<>();
    private static final Map<Activity, Map<String, String>> PAGE_PROPERTIES = new WeakHashMap<>();
    private static String cuid;

    /** The events recorded so far, oldest first. */
    public static List<Event> getRecordedEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    public static void clearRecordedEvents() {
        synchronized (EVENTS) {
            EVENTS.clear();
        }
    }

    private static void record(int eventId, String page, String arg1, Map<String, String> args) {
        synchronized (EVENTS) {
            EVENTS.add(new Event(eventId, page, arg1, args));
        }
    }

    // ---- clicks

    public static void commitClickEvent(String arg1) {
        record(EVENT_CLICK, getCurPage(), arg1, null);
    }

    public static void commitClickEvent(String arg1, Map<String, ?> args) {
        record(EVENT_CLICK, getCurPage(), arg1, toStringMap(args));
    }

    public static void commitClickEvent(String arg1, JSONObject args) {
        record(EVENT_CLICK, getCurPage(), arg1, toStringMap(args));
    }

    public static void trackClickEvent(String arg1) {
        commitClickEvent(arg1);
    }

    public static void trackClickEvent(String arg1, Map<String, ?> args) {
        commitClickEvent(arg1, args);
    }

    public static void trackClickEvent(String arg1, JSONObject args) {
        commitClickEvent(arg1, args);
    }

    // ---- exposures and other events

    public static void trackExposure(Map<String, ?> args, String page, String arg1) {
        record(EVENT_EXPOSURE, page, arg1, toStringMap(args));
    }

    public static void trackExposure(JSONObject args, String page, String arg1) {
        record(EVENT_EXPOSURE, page, arg1, toStringMap(args));
    }

    public static void trackEvent(UTEventInfo info) {
        if (info == null) {
            return;
        }
        String page = info.getPage() != null ? info.getPage() : getCurPage();
        record(info.getEventId(), page, info.getArg1(), info.getArgs());
    }

    public static void commitEvent(TraceInfo.TraceBuilder builder) {
        if (builder != null) {
            trackEvent(builder.build());
        }
    }

    // ---- pages

    /** The name of the current page (see the class comment); "" when no page is open. */
    public static String getCurPage() {
        Activity activity = currentActivity();
        return activity != null ? getPageName(activity) : "";
    }

    public static String getCurrentPage() {
        return getCurPage();
    }

    public static String getPageName(Activity activity) {
        if (activity == null) {
            return "";
        }
        Uri data = activity.getIntent() != null ? activity.getIntent().getData() : null;
        if (data != null && "wdb".equals(data.getScheme()) && data.getHost() != null) {
            return data.getHost();
        }
        return activity.getClass().getSimpleName();
    }

    /** Adds properties to the page of the activity; postSyncPageProperty records them. */
    public static void appendPageProperty(Activity activity, Map<String, ?> properties) {
        if (activity == null) {
            return;
        }
        synchronized (PAGE_PROPERTIES) {
            Map<String, String> current = PAGE_PROPERTIES.get(activity);
            if (current == null) {
                current = new LinkedHashMap<>();
                PAGE_PROPERTIES.put(activity, current);
            }
            current.putAll(toStringMap(properties));
        }
    }

    /** Records the page's properties as an event 2001 of that page. */
    public static void postSyncPageProperty(Activity activity) {
        if (activity == null) {
            return;
        }
        Map<String, String> properties;
        synchronized (PAGE_PROPERTIES) {
            Map<String, String> current = PAGE_PROPERTIES.get(activity);
            properties = current != null ? new LinkedHashMap<>(current) : new LinkedHashMap<String, String>();
        }
        record(EVENT_PAGE, getPageName(activity), null, properties);
    }

    /** Adds properties to the current page and records them at once. */
    public static void updatePageProperties(Map<String, ?> properties) {
        Activity activity = currentActivity();
        if (activity == null) {
            record(EVENT_PAGE, "", null, toStringMap(properties));
            return;
        }
        appendPageProperty(activity, properties);
        postSyncPageProperty(activity);
    }

    /** This install's tracking id: made once and kept in the app's preferences. */
    public static synchronized String getCUIDSync() {
        if (cuid != null) {
            return cuid;
        }
        BaseApplication app = BaseApplication.getInstance();
        if (app == null) {
            cuid = UUID.randomUUID().toString();
            return cuid;
        }
        SharedPreferences prefs = app.getSharedPreferences("wdut", Context.MODE_PRIVATE);
        cuid = prefs.getString("cuid", null);
        if (cuid == null) {
            cuid = UUID.randomUUID().toString();
            prefs.edit().putString("cuid", cuid).apply();
        }
        return cuid;
    }

    private static Activity currentActivity() {
        BaseApplication app = BaseApplication.getInstance();
        if (app == null) {
            return null;
        }
        List<WeakReference<Activity>> launched = app.getLaunchedActivityList();
        for (int i = launched.size() - 1; i >= 0; i--) {
            Activity activity = launched.get(i).get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    private static Map<String, String> toStringMap(Map<String, ?> args) {
        Map<String, String> result = new LinkedHashMap<>();
        if (args != null) {
            for (Map.Entry<String, ?> entry : args.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    result.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return result;
    }

    private static Map<String, String> toStringMap(JSONObject args) {
        Map<String, String> result = new LinkedHashMap<>();
        if (args != null) {
            Iterator<String> keys = args.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = args.opt(key);
                if (value != null && value != JSONObject.NULL) {
                    result.put(key, String.valueOf(value));
                }
            }
        }
        return result;
    }
}
