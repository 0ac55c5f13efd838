// Stand-in for the platform's log factory, which can't be had here: it logs through java.util.logging.
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogFactory {

    public static Log getLog(Class<?> type) {
        Logger logger = Logger.getLogger(type.getName());
        return (message, t) -> logger.log(Level.SEVERE, message, t);
    }
}
