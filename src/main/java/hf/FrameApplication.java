/*
 * Kills the app's own process at startup unless the distribution channel is "DEBUG": once if the
 * installed package is flagged debuggable, once if a debugger is attached. A separate public call,
 * enableCrashHandler, installs this object as the default uncaught-exception handler only for the
 * "DEBUG" and "inTest" channels. From then on each uncaught throwable is passed, with the
 * application context, to a new CrashReporter.
 */
package hf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Debug;
import android.os.Process;
import android.util.Log;

import androidx.annotation.NonNull;

import app.util4.ChannelHelper;
import app.util4.CrashReporter;

public class FrameApplication extends Application
        implements Thread.UncaughtExceptionHandler {

    /**
     * Only the exact string "DEBUG" skips both checks. equals is called on the literal, so a null
     * channel still runs them.
     */
    private void checkTamper(String channelCode){
        //检测是否处于可调试模式
        if(!"DEBUG".equals(channelCode)){
            if((getApplicationInfo().flags&ApplicationInfo.FLAG_DEBUGGABLE)!=0){
                Log.e(getClass().getName(),"程序被修改为可调式状态");
                Process.killProcess(Process.myPid());
            }
            if(Debug.isDebuggerConnected()){
                Log.e(getClass().getName(),"检测到测试器");
                Process.killProcess(Process.myPid());
            }
        }
    }

    public void enableCrashHandler(String channel){
        if("DEBUG".equals(channel)||"inTest".equals(channel))
            Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void onCreate(){
        super.onCreate();
        String channelCode=ChannelHelper.getChannel(getApplicationContext());
        checkTamper(channelCode);
    }

    @Override
    public void uncaughtException(@NonNull Thread t,@NonNull Throwable e){
        CrashReporter cr=new CrashReporter(getApplicationContext(),e);

    }
}
