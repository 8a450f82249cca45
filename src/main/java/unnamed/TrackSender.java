package unnamed;

import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItemDO;

import java.util.HashMap;
import java.util.List;

/**
 * Exposure events of the result page. Each call sends a copy of the args, so callers may clear and
 * reuse their map for the next row.
 */
public class TrackSender {

    /**
     * Sent on the "SS_results" page without arg1.
     */
    public static void trackExposure(int eventId, HashMap<String, String> args) {
        ExposureTracker.trackExposure(eventId, copy(args));
    }

    public static void trackExposure(int eventId, HashMap<String, String> args, String page, String arg1) {
        ExposureTracker.trackExposure(eventId, copy(args), page, arg1);
    }

    /**
     * The items' picture ids joined with "~", one slot per item (see ExposureTracker).
     */
    public static String joinPictureIds(List<SearchItemDO> items) {
        return ExposureTracker.joinPictureIds(items);
    }

    private static HashMap<String, String> copy(HashMap<String, String> args) {
        return args == null ? null : new HashMap<>(args);
    }
}
