package app.util2;

import app.base.util.ThreadUtils;

/**
 * Main-thread check, the same helper as app.base.util.ThreadUtils.
 */
public class ThreadUtil {

    public static boolean isMainThread() {
        return ThreadUtils.isMainThread();
    }
}
