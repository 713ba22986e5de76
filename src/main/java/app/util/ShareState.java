/*
 * Holds one static flag, with a getter and setter, telling whether a share has started.
 */
package app.util;

public class ShareState {

    private static boolean started = false;

    public static boolean isStarted() {
        return started;
    }

    public static void setStarted(boolean started) {
        ShareState.started = started;
    }
    
}
