/*
 * Stand-in for the maker's tracking helper (business common library): item exposures, recorded by
 * the WDUT stand-in like every other event.
 */
package com.jalnelix.android.wdb.business.common.util;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.bean.TraceInfo;

import java.util.Map;

public class UTUtil {

    public static void commitItemExposure(int eventId, Map<String, ?> args, String page) {
        WDUT.commitEvent(new TraceInfo.TraceBuilder().setEventId(eventId).setPage(page).setArgs(args));
    }
}
