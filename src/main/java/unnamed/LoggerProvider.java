/*
 * Hands out the logger that LoggerFactory registers under the fixed name "wdbuyer".
 */
package unnamed;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;

public final class LoggerProvider {

    private static final String LOGGER_NAME = "wdbuyer";

    public static Logger getWdbLogger() {
        return LoggerFactory.getLogger(LOGGER_NAME);
    }

}
