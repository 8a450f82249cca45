/*
 * Keeps one process-wide footprint id in a lazily created singleton. The first read after creation
 * or after a reset builds a new id of the form <cuid>_<millis>, and later reads return that same
 * value until resetFootprintId clears it.
 */
package unnamed;

import android.text.TextUtils;

import com.jalnelix.android.wdb.search.util.LogUtil;
import com.jalnelix.android.lib.ut.WDUT;

/**
 * 描述：分页足迹ID生成管理类
 */
public class FootprintManager {

    private static FootprintManager instance;

    private FootprintManager() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized FootprintManager getInstance() {
        if (instance == null) {
            instance = new FootprintManager();
        }
        return instance;
    }


    private String footprintId;

    /**
     * 获取足迹跟踪ID，为空时生成
     */
    public String getFootprintId() {
        if (TextUtils.isEmpty(footprintId)) {
            footprintId = WDUT.getCUIDSync() + "_" + System.currentTimeMillis();
            LogUtil.getLogger().d("FootprintId  generate:" + footprintId);
        }
        LogUtil.getLogger().d("FootprintId getFootprintId :" + footprintId);
        return footprintId;
    }

    public void resetFootprintId() {
        // An empty string counts as unset, just like null, so the next getFootprintId call makes a
        // fresh id.
        footprintId = "";
        LogUtil.getLogger().d("FootprintId resetFootprintId:" + footprintId);
    }
}
