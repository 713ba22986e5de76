package frame.env;

import android.content.Context;

import app.util4.CrashReporter;

/**
 * Access to the crash logs that app.util4.CrashReporter writes.
 */
public class CrashLogStore {

    /**
     * True when the crash log folder holds at least one log.
     */
    public static boolean hasCrashLogs(Context context) {
        return CrashReporter.hasCrashLogs(context);
    }

}
