/*
 * Holds one shared video player view and one player controller for the whole app, each created
 * lazily and released on demand. Both live in static fields, so the singleton from getInstance and
 * the static setters all act on the same pair. The createPlayerView methods inflate and configure
 * the view once, and getPlayerController builds the controller once. pausePlayer, releaseAll and
 * onViewDetached act on whichever of the two exists.
 */
package app.util;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.quasavik.finance.R;
import com.cylelio.DPlayerView;

import app.http.HttpClientFactory;
import cylelio.listener.OnIndexListener;
import cylelio.PlayerUtil;
import cylelio.PlayerWrapper;

public class VideoPlayerManager {
    private static volatile VideoPlayerManager instance;
    private static DPlayerView playerView;
    private static PlayerWrapper playerController;

    private VideoPlayerManager() {
    }

    /**
     * Replaces the shared reference without releasing the previous view. The error listener calls
     * it with null to forget a view.
     */
    public static DPlayerView setPlayerView(DPlayerView playerView) {
        VideoPlayerManager.playerView = playerView;
        return playerView;
    }

    public static PlayerWrapper setPlayerController(PlayerWrapper playerController) {
        VideoPlayerManager.playerController = playerController;
        return playerController;
    }

    public static VideoPlayerManager getInstance() {
        if (instance == null) {
            synchronized (VideoPlayerManager.class) {
                if (instance == null) {
                    instance = new VideoPlayerManager();
                }
            }
        }
        return instance;
    }

    /**
     * With no view, the key event is reported as not handled.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return playerView != null && playerView.dispatchKeyEvent(event);
    }

    /**
     * When a controller already exists it is returned as is and context is ignored. The listener
     * attached here reacts to two error codes: 5 releases and drops the controller, while 7 only
     * drops the reference. In both cases the next call builds a new controller.
     */
    public PlayerWrapper getPlayerController(Context context) {
        if (playerController == null) {
            playerController = new PlayerWrapper(context);
            playerController.addPlayEventListener(new DPlayerView.PlayEventListener() {
                @Override
                public void onPlayStarted() {
                    PlayerUtil.noOpPlayEvent(this);
                }

                @Override
                public void onPlayError(int errorCode, String errorInfo) {
                    if (errorCode == 5) {
                        releasePlayerController();
                    }
                    else if (errorCode == 7) {
                        setPlayerController(null);
                    }
                }
            });
        }
        return playerController;
    }

    @NonNull
    public DPlayerView createPlayerView(Context context, ViewGroup parent) {
        return createPlayerViewMode(context, parent, false);
    }

    @NonNull
    public DPlayerView createPlayerViewMode(Context context, ViewGroup parent, boolean isLive) {
        return createPlayerViewWithListener(context, parent, isLive, null);
    }

    @NonNull
    public DPlayerView createPlayerViewWithListener(Context context, ViewGroup parent, boolean isLive, OnIndexListener listener) {
        // An existing view is returned as is, so isLive and listener take effect only on the call
        // that creates the view. The view is inflated without being attached to parent, so the
        // caller adds it. Its requests go through the shared client from HttpClientFactory.
        if (playerView == null) {
            playerView = (DPlayerView) LayoutInflater.from(context).inflate(isLive ? R.layout.video_view_live : R.layout.video_view , parent, false);

            // 使用统一请求库请求视频
            playerView.setHttpFactory(HttpClientFactory.getClient());

            playerView.addPlayEventListener(new DPlayerView.PlayEventListener() {
                @Override
                public void onPlayStarted() {
                    PlayerUtil.noOpPlayEvent(this);
                }

                @Override
                public void onPlayError(int errorCode, String errorInfo) {
                    // Error 7 forgets the view without calling release on it, and the next create
                    // call inflates a new one.
                    if (errorCode == 7) {
                        setPlayerView(null);
                    }
                }

            });

            // 添加点击监听
            playerView.addPlayerListener(listener);
        }
        return playerView;
    }

    public boolean hasPlayerController() {
        return playerController != null;
    }

    public boolean hasPlayerView() {
        return playerView != null;
    }

    /**
     * Pauses each of the two that is present; either may be absent.
     */
    public void pausePlayer() {
        if (playerView != null) {
            playerView.pause();
        }
        if (playerController != null) {
            playerController.pause();
        }
    }

    public void releasePlayerController() {
        if (playerController != null) {
            playerController.release();
            playerController = null;
        }
    }

    /**
     * Releases the view first, then the controller. Each step is skipped when its field is already
     * null, so repeated calls do nothing more.
     */
    public void releaseAll() {
        releasePlayerView();
        releasePlayerController();
    }

    public void releasePlayerView() {
        if (playerView != null) {
            playerView.release();
            playerView = null;
        }
    }

    /**
     * Releases the shared view only when the detached view is its current parent and the player is
     * not in full screen, so a full-screen player survives its container leaving the screen.
     */
    public void onViewDetached(View view) {
        if (playerView != null) {
            if (!playerView.isFullScreen() && view == playerView.getParent()) {
                releasePlayerView();
            }
        }
    }
}
