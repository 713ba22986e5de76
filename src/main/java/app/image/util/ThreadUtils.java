package app.image.util;

/**
 * Background and main-thread execution for the share helpers; the same helper as
 * app.base.util.ThreadUtils.
 */
public class ThreadUtils {

    public static void execute(Runnable task) {
        app.base.util.ThreadUtils.execute(task);
    }

    public static void runOnMainThread(Runnable task) {
        app.base.util.ThreadUtils.runOnMainThread(task);
    }
}
