/*
 * Runs as the main activity: onCreate styles the window, picks debug mode from the distribution
 * channel and initializes analytics, third-party services, the Fresco image pipeline and channel
 * settings. It then sets a new RootView as its content and hands it the launch intent. Results,
 * back presses, new intents, pause, resume and destroy are forwarded to that RootView, and
 * onDestroy ends the whole process.
 */
package com.quasavik.finance;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.quasavik.activity.BaseActivity;
import com.quasavik.core.RootView;

import app.sdk.AnalyticsManager;
import app.crash.CrashLogUtil;
import app.config2.AnalyticsInitializer;
import base.app.page.callback.ActivityCallback;
import app.helper.PendingJumpQueue;
import app.util.FrescoReqUtil;
import base.app.util.StatusBarHelper;
import app.util.ThirdPartyInit;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;

import app.http.HttpClientFactory;
import app.anim.CrashReporter;
import app.support.util.Logger2;
import app.util4.ChannelHelper;
import frame.env.CrashLogStore;

import store.cache.dir.CacheDirUtil;

import app.channel.ChannelConfigurator;

import java.io.File;

public class FinAt extends BaseActivity implements ActivityCallback {

    /**
     * Null until onCreate builds it; every forwarding method checks for that.
     */
    private RootView rootView;

    @Override
    public int onOpenAnimType() {
        return 1;
    }

    @Override
    public int onCloseAnimType() {
        return 1;
    }

    /**
     * Failures are logged and swallowed so onCreate continues.
     */
    private void initAppData() {
        try {
            AnalyticsInitializer.init();
        } catch (Exception e) {
            Logger2.log("initAppData " + e.toString());
        }
    }

    /**
     * Images are cached on disk in an "images" directory under the app cache path, cache events go
     * to FrescoReqUtil, and network loads use the shared OkHttp client.
     */
    private void initFresco() {
        final DiskCacheConfig config = DiskCacheConfig.newBuilder(this)
                .setBaseDirectoryName("images")
                .setCacheEventListener(FrescoReqUtil.getInstance())
                .setBaseDirectoryPath(new File(CacheDirUtil.getCacheDir()))
                .build();
        // Java decoding and memory (no native libraries): the same pipeline on every host
        Fresco.initialize(this, com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory.newBuilder(this,
                HttpClientFactory.getClient())
                .setMainDiskCacheConfig(config)
                .setMemoryChunkType(com.facebook.imagepipeline.core.MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build(), null, false);
    }

    /**
     * Starts third-party services with the debug crash handler as callback, then reports the app
     * start; failures are only logged.
     */
    private void initUM() {
        try {
            ThirdPartyInit.init(CrashLogUtil::installDebugHandler);
            AnalyticsManager.onAppStart(this);
        } catch (Exception e) {
            Logger2.log("initX5 " + e.toString());
        }
    }

    /**
     * Applies the settings for the given channel; failures are only logged.
     */
    private void initX5(final String channel) {
        try {
            final ChannelConfigurator channelConfigurator = new ChannelConfigurator();
            channelConfigurator.configure(this, channel);
        } catch (Exception e) {
            Logger2.log("initX5 " + e.toString());
        }
    }

    public void exit() {
        this.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (rootView != null) {
            rootView.dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (rootView != null) {
            rootView.dispatchBackPressed();
        } else {
            this.exit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window styling is applied before super.onCreate, ahead of any content.
        StatusBarHelper.applyWindowStyle(this);
        super.onCreate(savedInstanceState);
        final String channel = ChannelHelper.getChannel(this);
        // Debug mode is on only when the channel is exactly "DEBUG".
        final boolean isDebug = "DEBUG".equals(channel);
        // In debug mode, text passed to the logger callback is shown through the crash reporter.
        Logger2.setDebugMode(this, isDebug, text -> {
            if (isDebug) {
                new CrashReporter(FinAt.this).showCrash(FinAt.this.getPackageName() + "\n" + text);
            }
        });
        // In DEBUG and inTest builds, stored crash logs trigger a notice on startup.
        if (("DEBUG".equals(channel) || "inTest".equals(channel)) && CrashLogStore.hasCrashLogs(this)) {
            new CrashReporter(FinAt.this).showCrash(FinAt.this.getPackageName() + "\n" + "You have new crashes, Please check");
        }
        // The init steps run in this order before the RootView is built; initFresco is the only
        // one not wrapped in a try.
        initAppData();
        initUM();
        initFresco();
        initX5(channel);
        this.rootView = new RootView(this);
        this.setContentView(this.rootView);
        // The launch intent is routed once the RootView, and with it the static container, exists.
        this.rootView.setTaskIntent(this.getIntent());

        // Pending jumps are flushed only after the content and its intent have been set up.
        PendingJumpQueue.flushPendingJumps();
    }

    @Override
    public void onDestroy() {
        try {
            System.out.println("FinAt onDestroy");
            if (rootView != null) {
                rootView.dispatchDestroy();
            }
            super.onDestroy();
            // Once dispatch and the superclass teardown finish, the process is killed, so nothing
            // outlives this activity.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A later intent goes through the same routing as the launch intent in onCreate.
        if (intent != null && null != rootView) {
            rootView.setTaskIntent(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Errors from the page during pause are printed instead of crashing the lifecycle call.
        try {
            if (rootView != null) {
                rootView.dispatchPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Errors from the page during resume are printed instead of crashing the lifecycle call.
        try {
            if (rootView != null) {
                rootView.dispatchResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSecure(boolean isSecure) {
        // FLAG_SECURE stops screenshots and display on non-secure screens; passing false clears
        // it.
        if (isSecure) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

}
