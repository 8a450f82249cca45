/*
 * Stand-in for the host's logging library: one logger per name.
 */
package com.fenvolin.lib.log;

import java.util.HashMap;
import java.util.Map;

public class LoggerFactory {
    private static final Map<String, Logger> LOGGERS = new HashMap<>();

    public static synchronized Logger getLogger(String name) {
        Logger logger = LOGGERS.get(name);
        if (logger == null) {
            logger = new Logger(name);
            LOGGERS.put(name, logger);
        }
        return logger;
    }
}
