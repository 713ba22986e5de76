// Stand-in for Umeng common (com.umeng.umsdk:common, class com.umeng.commonsdk.utils.UMUtils), which
// is not served here. Only the member the app calls.
package com.umeng.commonsdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class UMUtils {

    /**
     * True when the calling process is the app's main process (its name is the package name).
     * When the running processes cannot be read, the caller is taken to be the main process.
     */
    public static boolean isMainProgress(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager != null ? manager.getRunningAppProcesses() : null;
        if (processes == null) {
            return true;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return true;
    }
}
