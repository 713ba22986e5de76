/*
 * Kills the app's own process by pid and then calls System.exit(0).
 */
package app.base.util;

public class ProcessKiller {
    public static void killProcess() {
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
        System.exit(0);
    }
}
