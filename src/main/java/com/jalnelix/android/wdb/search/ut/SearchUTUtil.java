package com.jalnelix.android.wdb.search.ut;

import java.util.HashMap;

import unnamed.ExposureTracker;

/**
 * Tracking of the goods result list.
 */
public class SearchUTUtil {

    /**
     * Sends one row's exposure on the "SS_results" page. A copy of args is sent, so the caller can
     * clear and refill its map for the next row.
     */
    public static void commitItemExposure(int eventId, HashMap<String, String> args) {
        ExposureTracker.trackExposure(eventId, args == null ? null : new HashMap<>(args));
    }
}
