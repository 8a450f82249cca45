package unnamed;

import com.fenvolin.lib.log.Logger;

public final class WdbLogger {

    /**
     * The app's shared "wdbuyer" logger (the one LoggerProvider gives).
     */
    public static Logger getWdbLogger() {
        return LoggerProvider.getWdbLogger();
    }
}
