/*
 * Records a crash: creating an instance starts a background thread that turns the throwable into a
 * stack-trace string. The thread logs that text with device details between marker lines and
 * writes it to a new file under a clog folder in the app's external files directory. hasCrashLogs
 * checks that folder for any entry.
 */
package app.util4;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import app.util3.EmptyUtils;
import app.util3.FileUtil;
import app.util3.PathUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashReporter {

    /**
     * 构造处理器保存相关日志
     */
    public CrashReporter(final Context context,
                         final Throwable exception) {
        reportCrash(context, exception);
    }

    /**
     * Prints the throwable's trace, then walks its cause chain and prints each cause's trace in
     * turn. Returns null if writing fails.
     */
    private String toStackString(Throwable ex) {
        try {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            ex.printStackTrace(printWriter);
            Throwable tempThrowable = ex.getCause();
            while (tempThrowable != null) {
                try {
                    tempThrowable.printStackTrace(printWriter);
                    tempThrowable = tempThrowable.getCause();
                } catch (Exception e0) {
                    e0.printStackTrace();
                }
            }
            printWriter.close();
            String result = stringWriter.toString();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gives the external files path with a trailing separator, followed by clog and another
     * separator. Returns null when external storage is unavailable or the path is empty.
     */
    private static String buildCrashDir(Context context) {
        File extDir = context.getExternalFilesDir((String) null);
        if (extDir != null) {
            String logDir = extDir.getAbsolutePath();
            if (!EmptyUtils.isEmptyString(logDir)) {
                String separator = File.separator;
                if (!logDir.endsWith(separator)) {
                    logDir += separator;
                }
                return logDir + "clog" + separator;
            }
        }
        return null;
    }

    private String buildDeviceInfo() {
        return Build.PRODUCT + " " + Build.VERSION.RELEASE;
    }

    private void reportCrash(final Context context,
                             final Throwable ex) {
        // The work runs off the caller's thread. The thread name in the report is read inside run,
        // so it is the name of this reporting thread.
        new Thread() {
            public void run() {
                String error = toStackString(ex);
                String info = buildDeviceInfo() + "\n"
                        + Thread.currentThread().getName()
                        + "\n"
                        + error;

                logError("------------------------↓↓↓------------------------");
                String message = "很抱歉,程序出现异常" + "\n" + info;
                logError(message);
                logError("------------------------↑↑↑------------------------");

                String logPath = buildCrashDir(context);
                if (!EmptyUtils.isEmptyString(logPath)) {
                    // The file name is a 14-digit yyyyMMddHHmmss time plus a dash and a random
                    // suffix, so reports made in the same second can still differ. Nothing is
                    // written when there is no directory.
                    new FileUtil().writeFileAtomic(info,
                            logPath + PathUtils.formatTime("yyyyMMddHHmmss", System.currentTimeMillis()) + "-" + PathUtils.randomSuffix(2));
                }
            }
        }.start();
    }

    /**
     * True only if the clog folder exists and lists at least one entry, since listFiles gives null
     * when the folder is missing.
     */
    public static boolean hasCrashLogs(Context context) {
        String dir = buildCrashDir(context);
        boolean status = false;
        if (!EmptyUtils.isEmptyString(dir)) {
            File logDir = new File(dir);
            File[] childs = logDir.listFiles();
            status = childs != null && childs.length > 0;
        }
        return status;
    }

    private void logError(String message) {
        Log.e(getClass().getSimpleName(), message);
    }
}
