/*
 * Serves as the root view of the host activity: its constructors set up text sizing, the bitmap
 * loader and the recorded screen size, then add one full-size MainPageContainer. The container is
 * kept in a static field. The activity's results, pause, resume, destroy, back presses and intents
 * pass through the dispatch methods to that container, and most of those methods do nothing while
 * it is null. The constructing context must be a FinAt, because addMainView casts it.
 */
package com.quasavik.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quasavik.bundlebean.BundleAd;
import com.quasavik.finance.FinAt;

import app.ui.home.MainPageContainer;
import app.util.ChannelUtils;
import app.util.VideoPlayerManager;

import app.image.compress.BitmapLoader;
import app.ui.text.TextSizer;
import ui.res.ScreenDimens;
import app.share3.ShareManager;

public class RootView extends FrameLayout {

    /**
     * Static, so it is shared by every RootView instance, and the most recently constructed one
     * replaces it.
     */
    public static MainPageContainer mainView;

    public RootView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public RootView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RootView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RootView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Used by the back handler when there is no container; a context that is not an Activity is
     * left alone.
     */
    private void finishHost() {
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Helpers are set up before the container is created and added.
     */
    private void init(@NonNull Context context) {
        initSdks();
        addMainView(context);
    }

    private void initSdks() {
        TextSizer.getInstance(getContext());
        BitmapLoader.init();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Records the screen size in pixels from the current display metrics.
        ScreenDimens.getInstance().setScreenSize(dm.widthPixels, dm.heightPixels);
    }

    private void addMainView(@NonNull Context context) {
        // The -1, -1 arguments are MATCH_PARENT for width and height; a context that is not a
        // FinAt makes the cast throw ClassCastException.
        addView(mainView = new MainPageContainer((FinAt) context, ChannelUtils.getChannel()), -1, -1);
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != mainView) {
            mainView.onActivityResult(requestCode, resultCode, data);
        }
        // Results go to the share manager only after it has been set up, which keeps the
        // getInstance call from running before then.
        if (ShareManager.isInitialized()) {
            ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    public void dispatchDestroy() {
        if (null != mainView) {
            mainView.onDestroy();
        }
    }

    public void dispatchPause() {
        if (null != mainView) {
            mainView.onPause();
        }
        // The video player is paused even when no container exists.
        VideoPlayerManager.getInstance().pausePlayer();
    }

    public void dispatchBackPressed() {
        if (mainView != null) {
            mainView.handleBack(1);
        } else {
            finishHost();
        }
    }


    public void dispatchResume() {
        if (mainView != null) {
            mainView.onResume();
        }
    }

    public void setTaskIntent(Intent intent) {
        // Null intents are ignored, and so are intents that arrive before the container exists.
        if (intent == null || null == mainView) return;
        BundleAd bundleAd = intent.getParcelableExtra("transferdatakey_splash_ad");

        // A launch that carries a parcelable splash-ad extra opens page type 3 with it; any other
        // intent goes to the container's general intent handler.
        if (bundleAd != null) {
            mainView.open(3, bundleAd);
        } else {
            mainView.handleIntent(intent);
        }
    }

}
