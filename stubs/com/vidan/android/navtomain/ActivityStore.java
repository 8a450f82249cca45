/*
 * Stand-in for the host's activity-task bookkeeping (it sends the user back to the main page when
 * the last page of a task closes). Here it keeps a plain record: which activities started a next
 * page, and which finished.
 */
package com.vidan.android.navtomain;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStore {

    private static final int MAX_RECORDS = 100;
    private static final List<String> records = new ArrayList<>();

    /** Called when an activity starts another page. */
    public static void recordStartNext(Activity activity) {
        record("startNext " + activity.getClass().getName());
    }

    /** Called when an activity finishes: the host would check whether its task is now empty. */
    public static void detectAppTask(Activity activity) {
        record("finish " + activity.getClass().getName());
    }

    private static synchronized void record(String entry) {
        records.add(entry);
        if (records.size() > MAX_RECORDS) {
            records.remove(0);
        }
    }
}
