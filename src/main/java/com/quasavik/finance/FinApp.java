/*
 * Runs as the application object: it installs MultiDex, keeps the font scale at 1.0 in every
 * Resources lookup, and in onCreate registers itself with two holders plus an activity stack
 * before starting analytics. On an uncaught exception it sends the user to the home screen,
 * uploads the device name, thread name and stack trace, calls the previous handler and then
 * finishes every tracked activity.
 */
package com.quasavik.finance;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;

import app.sdk.AnalyticsManager;
import app.crash.CrashLogUtil;
import base.app.util.AppContext;
import app.util.ChannelUtils;
import app.util.CipherUtil;
import app.util.ProtocolConfig;
import app.util.ThirdPartyInit;
import app.base.util.ActivityStack;
import base.core.util.AppHolder;

import app.util3.EmptyUtils;

import hf.FrameApplication;

import java.io.PrintWriter;
import java.io.StringWriter;

public class FinApp extends FrameApplication {

    /**
     * Prints the exception's trace and then each cause's trace in turn into one string; if
     * building the string throws, the error is printed and null is returned.
     */
    private String stackTraceToString(Throwable e) {
        try {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            e.printStackTrace(printWriter);
            Throwable cause = e.getCause();
            while (cause != null) {
                try {
                    cause.printStackTrace(printWriter);
                    cause = cause.getCause();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
            printWriter.close();
            return writer.toString();
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    private String deviceInfo() {
        // Product name and Android release, separated by a space.
        return Build.PRODUCT + " " + Build.VERSION.RELEASE;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install is called after super.attachBaseContext, once the base context is
        // attached.
        MultiDex.install(this);
    }

    @Override
    public Resources getResources() {
        // Sets fontScale to 1.0 and writes it back on every call, so the system font-size setting
        // does not scale this app's text.
        final Resources res = super.getResources();
        if (res != null) {
            final Configuration configuration = res.getConfiguration();
            if (configuration != null) {
                configuration.fontScale = 1.0f;
                res.updateConfiguration(configuration, res.getDisplayMetrics());
            }
        }
        return res;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Reapplies the fixed font scale before the superclass handles the new configuration.
        getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("FinApp onCreate");
        AppContext.setApplication(this);
        AppHolder.setApplication(this);
        final ActivityStack activityStack = ActivityStack.getInstance();
        // The activity stack gets lifecycle callbacks for every activity, which lets
        // uncaughtException finish them all later.
        this.registerActivityLifecycleCallbacks(activityStack);

        // All of the setup below shares one try, so a failure stops the remaining steps and is
        // only printed.
        try {
            AnalyticsManager.setParameters(this,
                    CipherUtil.encrypt("24443442532424521EEC442942603F720738E76AA7090A1EB2492B6D066071590C86F967358BB712D31AB200E014C75D8"),
                    CipherUtil.encrypt("665762456247356615261BF8E4A09A75B2A7FBFBF8BBDEC5054A33146B096D749FF6528956074DDAA91322EEAF09BA77639F8F5913F3FD5D47EDE6EA74368AB8E"),
                    ChannelUtils.getChannel());
            AnalyticsManager.preInitPush();
            AnalyticsManager.preInit();
            // Third-party setup, with installDebugHandler as its callback, runs only when
            // ProtocolConfig reports the protocol as enabled.
            if (ProtocolConfig.isProtocolEnabled()) {
                ThirdPartyInit.init(CrashLogUtil::installDebugHandler);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void uncaughtException(@NonNull Thread thread, @NonNull Throwable ex) {
        // The superclass handler runs first, before the home-screen intent starts.
        super.uncaughtException(thread, ex);
        final Intent intent = new Intent();
        intent.setAction("android.intent.action.MAIN");
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from the application context,
        // which is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory("android.intent.category.HOME");
        startActivity(intent);
        final String info = this.stackTraceToString(ex);
        // An empty or null trace string skips the upload.
        if (!EmptyUtils.isEmptyString(info)) {
            CrashLogUtil.uploadCrashLog(this, this.deviceInfo() + "\n" + Thread.currentThread().getName() + "\n" + info);
        }
        // After the upload, the handler that was in place before gets the same exception.
        final Thread.UncaughtExceptionHandler defaultExceptionHandler = CrashLogUtil.getPreviousHandler();
        if (defaultExceptionHandler != null) {
            defaultExceptionHandler.uncaughtException(thread, ex);
        }
        ActivityStack.getInstance().finishAll();
    }
}
