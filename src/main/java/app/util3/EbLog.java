/*
 * Static helpers that send error, warning and info messages to the java.util.logging logger named
 * EBLog, which is looked up on each call.
 */
package app.util3;

import java.util.logging.Logger;

public class EbLog {

    public static void logError(String error) {
        logger().severe(error);
    }

    private static Logger logger() {
        return Logger.getLogger("EBLog");
    }

    public static void logInfo(String info) {
        logger().info(info);
    }

    public static void logWarning(String info) {
        logger().warning(info);
    }

}
