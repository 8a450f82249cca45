/*
 * Sends exposure events through WDUT, and builds the joined picture-id string used in them. The
 * overloads fill in defaults: the page "SS_results" and an empty arg1. The builder only gets args
 * and arg1 when they carry content.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.fenvolin.qualator.buyer.util.BPluginDebugUtil;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.bean.TraceInfo;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItemDO;

import java.util.HashMap;
import java.util.List;

/**
 * 曝光上报
 */
public class ExposureTracker {

    private static String separator = "_";

    public static void trackExposure(int eventId, HashMap<String, String> args) {

        trackExposure(eventId, args, "SS_results");

    }

    public static void trackExposure(int eventId, HashMap<String, String> args, String page) {

        trackExposure(eventId, args,page, "");
    }

    public static void trackExposure(int eventId, HashMap<String, String> args, String page,String arg1 ) {

        TraceInfo.TraceBuilder uTraceInfoBuilder = new TraceInfo.TraceBuilder()
                .setEventId(eventId)
                .setPage(page);
        // A null or empty map is not passed to the builder at all.
        if (args != null && !args.isEmpty()) {
            uTraceInfoBuilder.setArgs(args);
        }

        if (!TextUtils.isEmpty(arg1)) {
            uTraceInfoBuilder.setArg1(arg1);
        }

        // Debug builds also log the raw args before the event is committed.
        if (BPluginDebugUtil.isDebug()) {
            Log.i("exposure", String.valueOf(args));
        }

        WDUT.commitEvent(uTraceInfoBuilder);
    }

    public static String joinPictureIds(List<SearchItemDO> itemList) {

        StringBuilder stringBuilder = new StringBuilder();
        if (itemList != null && !itemList.isEmpty()) {
            for (int i = 0; i < itemList.size(); i++) {
                SearchItemDO itemDO = itemList.get(i);
                // Each item after the first adds a separator even when its pictureId is empty, so
                // positions stay aligned: ids "a", "", "c" give "a~~c".
                if (i != 0) {
                    stringBuilder.append("~");
                }

                if (!TextUtils.isEmpty(itemDO.pictureId)) {
                    stringBuilder.append(itemDO.pictureId);
                }

            }
        }

        // Three items with no picture ids produce "~~", which is returned as an empty string.
        if ("~~".equals(stringBuilder.toString())) {
            return "";
        }
        return stringBuilder.toString();
    }
}
