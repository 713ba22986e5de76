/*
 * Gates log output behind a static debug flag and forwards error-level messages to an optional
 * listener. Only log reaches the listener, and it does so even when debug is off; logDebug and
 * logWarning print only in debug mode and notify nobody. setDebugMode replaces both the flag and
 * the listener, so passing null clears an earlier listener.
 */
package app.support.util;

import android.content.Context;
import android.widget.Toast;

import app.util3.EbLog;

/**
 * <p>此处Logger2为EbLog的包装，用于控制日志输出 </p>
 */
public class Logger2 {

    /**
     * 是否处于debug模式
     */
    private static boolean debugEnabled = false;
    private static LogListener logListener;

    public static void log(String msg){
        if(debugEnabled){
            EbLog.logError(msg);
        }
        notifyListener(msg);
    }
    public static void logDebug(String msg){
        if(debugEnabled){
            EbLog.logInfo(msg);
        }
    }

    public static void setDebugMode( Context ctx, boolean debugMode, LogListener _logListener){
        logListener = _logListener;
        Logger2.debugEnabled = debugMode;
        if(debugMode) Toast.makeText(ctx, ctx.getPackageName() +" Debug Mode !!!", Toast.LENGTH_LONG).show();
    }


    private static void notifyListener(String msg) {
        if(logListener!=null) logListener.onLog(msg);
    }

    public static void logWarning(String msg) {
        if(debugEnabled){
            EbLog.logWarning(msg);
        }
    }

    public interface LogListener{
        void onLog(String msg);
    }
}
