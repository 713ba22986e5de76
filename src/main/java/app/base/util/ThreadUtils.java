package app.base.util;

import android.os.Looper;

import app.thread.ExecutorManager;
import app.util2.MainHandler;

/**
 * Runs work on the main thread or in the background: main-thread posts go through one
 * MainHandler, background work through ExecutorManager's IO pool.
 */
public class ThreadUtils {

    private static volatile MainHandler mainHandler;

    private static MainHandler getMainHandler() {
        if (mainHandler == null) {
            synchronized (ThreadUtils.class) {
                if (mainHandler == null) {
                    mainHandler = new MainHandler(null);
                }
            }
        }
        return mainHandler;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs the task at once when already on the main thread, otherwise posts it there.
     */
    public static void runOnUiThread(Runnable task) {
        if (task == null) {
            return;
        }
        if (isMainThread()) {
            task.run();
        } else {
            getMainHandler().post(task);
        }
    }

    public static void runOnMainThread(Runnable task) {
        runOnUiThread(task);
    }

    public static void runOnUi(Runnable task) {
        runOnUiThread(task);
    }

    /**
     * Runs the task on a background (IO pool) thread.
     */
    public static void execute(Runnable task) {
        ExecutorManager.getInstance().executeIo(task);
    }
}
