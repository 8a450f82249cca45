/*
 * Returns the shared logger with the fixed tag "wdbuyer".
 */
package com.jalnelix.android.wdb.search.util;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;

public final class LogUtil {

    /**
     * 获取一个设置好TAG的Logger对象。
     * @return
     */
    public static Logger getLogger() {

        return LoggerFactory.getLogger("wdbuyer");
    }
}
