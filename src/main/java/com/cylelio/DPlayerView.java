/*
 * Hosts a StyledPlayerView and drives a PlayerController, forwarding playback calls to the
 * controller and view settings to the child view. The StyledPlayerView is looked up by id after
 * inflation, and the controller is created by every constructor. setPath builds PlaylistSettings
 * and, once the controller returns an ExoPlayer, wires the child view's full-screen, reload and
 * cover callbacks back to this view before attaching the player. Full screen moves the child view
 * out of this layout into a container managed by FullscreenHelper and back again, tracked by the
 * fullScreen flag and reported to registered listeners. Inflation must finish before setPath, or
 * the path is dropped.
 */
package com.cylelio;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylelio.ui.StyledPlayerControlView;
import com.cylelio.ui.StyledPlayerView;

import cylelio.PlayerController;
import cylelio.listener.OnIndexListener;
import cylelio.model.PlaylistSettings;
import cylelio.player.EmptyChecks;
import cylelio.player.FullscreenHelper;
import com.google.android.exoplayer2.ExoPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;

public class DPlayerView extends FrameLayout implements StyledPlayerControlView.OnFullScreenModeChangedListener,
		StyledPlayerControlView.ReloadListener,
		OnIndexListener {

	/**
	 * Created in init, so it is non-null for the view's whole life; the public playback methods
	 * call it without null checks.
	 */
	private PlayerController player;
	/**
	 * Set in onFinishInflate only when the context is an Activity; every use checks it for null.
	 */
	private FullscreenHelper orientationHelper;
	private StyledPlayerView playerView;
	/**
	 * Created lazily on the first add; a copy-on-write list lets a listener remove itself while
	 * notifyFullScreenListeners is iterating.
	 */
	private CopyOnWriteArrayList<FullScreenListener> fullScreenListeners;
	/**
	 * Read from XML attributes in init and passed on as the playlist's shuffle flag (this one) and
	 * loop flag (the next one).
	 */
	private boolean preferExtensionDecoders;
	private boolean useExtensionRenderers;
	/**
	 * Tracks the applied state; applyFullScreen returns early when asked for the state already
	 * held, so repeated calls do nothing.
	 */
	private boolean fullScreen;
	/**
	 * Passed to FullscreenHelper.updateOrientation; true by default and set back to true by
	 * release.
	 */
	private boolean fullScreenNeedRotate;

	public DPlayerView(@NonNull Context context) {
		super(context);
		init(context, null, 0, 0);
	}

	public DPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0, 0);
	}

	public DPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr, 0);
	}

	public DPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * With no listener ever added, the list is still null and nothing happens; null entries are
	 * skipped.
	 */
	private void notifyFullScreenListeners(boolean isFullScreen) {
		if (fullScreenListeners != null) {
			for (FullScreenListener listener : fullScreenListeners) {
				if (listener != null) {
					listener.onFullScreenChanged(isFullScreen);
				}
			}
		}
	}

	/**
	 * 设置全屏播放器
	 *
	 * @param isFullScreen true,全屏播放器
	 */
	private void applyFullScreen(boolean isFullScreen) {
		try {
			if (playerView == null || fullScreen == isFullScreen) {
				return;
			}
			// The flag is set before any views move, so it reads true even when the child view was
			// not attached here and nothing moved.
			fullScreen = isFullScreen;
			if (isFullScreen) {
				if (playerView.getParent() == this) {
					if (orientationHelper != null) {
						// Orientation is updated while the child view is still attached here; only
						// then is it detached and handed to the helper's container.
						orientationHelper.updateOrientation(isFullScreen, fullScreenNeedRotate);
					}
					removeView(playerView);
					if (orientationHelper != null) {
						orientationHelper.switchContainer(playerView, isFullScreen);
					}
				}
			} else {
				if (orientationHelper != null) {
					orientationHelper.updateOrientation(isFullScreen, fullScreenNeedRotate);
					orientationHelper.switchContainer(playerView, isFullScreen);
				}
				// Index 0 puts the player view beneath any other children of this layout.
				addView(playerView, 0);
				ViewParent parent = getParent();
				// A view with no parent is released; release then sees fullScreen already false,
				// so it does not call back into this method.
				if (parent == null) {
					release();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		if (attrs != null) {
			// Without attributes, as in the code-only constructor, both flags stay false.
			TypedArray a = context.getTheme()
					.obtainStyledAttributes(
							attrs, R.styleable.DPlayerViewBase, defStyleAttr, defStyleRes);
			try {
				preferExtensionDecoders =
						a.getBoolean(R.styleable.DPlayerViewBase_preferextensiondecoders, false);
				useExtensionRenderers =
						a.getBoolean(R.styleable.DPlayerViewBase_useextensionrenderers, false);
			} finally {
				a.recycle();
			}
		}
		player = new PlayerController(context);
		fullScreenNeedRotate = true;
	}

	private void preparePlayer(List<String> path) {
		// playerView exists only after onFinishInflate; before that the path is silently ignored.
		if (playerView == null) {
			return;
		}
		PlaylistSettings settings = new PlaylistSettings();

		settings.paths = path;
		settings.loop = useExtensionRenderers;
		settings.shuffle = preferExtensionDecoders;
		ExoPlayer player = this.player.prepareMedia(settings);
		// A null ExoPlayer from prepareMedia leaves the child view unwired and without a player.
		if (player != null) {
			// Routes the child view's callbacks to onFullScreenToggled and onPlayRequested, and
			// registers it to receive both play events and full-screen changes.
			playerView.setControllerOnFullScreenModeChangedListener(this);
			playerView.setControllerReloadListener(this);
			playerView.setPlayerView(this);
			addPlayEventListener(playerView);
			addFullScreenListener(playerView);
			if (Build.VERSION.SDK_INT < 24) {
				playerView.setSurfaceType(2);
			}
			playerView.setPlayer(player);
		}
	}

	@Override public void onIndex(int status) {
		// Status 2 resumes playback; any other status (a failed playback) prepares the player again.
		if (status == 2) {
			resume();
		} else {
			prepare();
		}
	}

	@Override public void onPlayRequested() {
		resume();
	}

	/**
	 * The layout change is applied before listeners are told, so they see the child view already
	 * moved.
	 */
	@Override public void onFullScreenToggled(boolean full) {
		applyFullScreen(full);
		notifyFullScreenListeners(full);
	}

	public final void addPlayerListener(OnIndexListener coverListener) {
		if (playerView != null) {
			playerView.addCoverListener(coverListener);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back in full screen is consumed on key-down only; the matching key-up falls through to
		// the normal dispatch below.
		if (fullScreen && event.getAction() == KeyEvent.ACTION_DOWN &&
				event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			applyFullScreen(false);
			notifyFullScreenListeners(false);
			if (playerView != null) {
				// Keeps the child view's own full-screen state in step, because this exit did not
				// start from its controller.
				playerView.setFullScreen(false);
			}
			return true;
		}
		// Other keys go to the child view first; this view's default handling runs only if the
		// child does not consume them.
		return (playerView != null && playerView.dispatchKeyEvent(event)) || super.dispatchKeyEvent(event);
	}

	/**
	 * 添加全屏改变监听
	 *
	 * @param fullScreenChangedListener 回调
	 */
	public void addFullScreenListener(@NonNull FullScreenListener fullScreenChangedListener) {
		if (fullScreenListeners == null) {
			fullScreenListeners = new CopyOnWriteArrayList<>();
		}
		fullScreenListeners.add(fullScreenChangedListener);
	}

	public void addPlayEventListener(@NonNull PlayEventListener playEventListener) {
		player.addPlayEventListener(playEventListener);
	}

	public int getPlayState() {
		return player.getState();
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	public void pause() {
		player.pause();
	}

	public void play() {
		player.play();
	}

	public void release() {
		fullScreenNeedRotate = true;
		player.release();
		// Leaving full screen puts the child view back into this layout before this view itself is
		// detached below.
		if (fullScreen) {
			applyFullScreen(false);
		}
		if (fullScreenListeners != null) {
			fullScreenListeners.clear();
		}
		ViewParent parent = getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(this);
		}
	}

	public void resume() {
		// Resume maps to the controller's replay, the same path onIndex and onPlayRequested use.
		player.replay();
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The layout must contain a StyledPlayerView with id player_view; every later playerView
		// call depends on this lookup.
		playerView = findViewById(R.id.player_view);
		// Cover events from the child view reach onIndex.
		playerView.addCoverListener(this);
		playerView.requestFocus();

		Context context = getContext();
		if (context instanceof Activity) {
			orientationHelper = new FullscreenHelper((Activity) context);
		}
	}

	public void setAutoPlay(boolean autoPlay) {
		this.player.seekAndPlay(autoPlay);
	}

	public final void removePlayerListener(OnIndexListener coverListener) {
		if (playerView != null) {
			playerView.removeCoverListener(coverListener);
		}
	}

	/**
	 * 移除全屏改变监听
	 *
	 * @param fullScreenChangedListener 回调
	 */
	public void removeFullScreenListener(final FullScreenListener fullScreenChangedListener) {
		if (fullScreenListeners != null) {
			fullScreenListeners.remove(fullScreenChangedListener);
		}
	}

	public void removePlayEventListener(final PlayEventListener playEventListener) {
		player.removePlayEventListener(playEventListener);
	}

	public void setControllerTag(Object tag) {
		if (playerView != null) {
			playerView.setControllerTag(tag);
		}
	}

	public void setFullScreen(boolean full) {
		if (playerView != null) {
			// Only the child view and layout change here; full-screen listeners are not notified,
			// unlike in onFullScreenToggled and the back-key path.
			playerView.setFullScreen(full);
		}
		applyFullScreen(full);
	}

	public void setFullScreenNeedRotate(final boolean needRotate) {
		this.fullScreenNeedRotate = needRotate;
	}

	public void setHttpFactory(Call.Factory factory) {
		player.setHttpFactory(factory);
	}

	public void setMute(final boolean mute) {
		player.setMute(mute);
	}

	public void setPath(String source) {
		// An empty source is ignored; a non-empty one becomes a one-item playlist.
		if (!EmptyChecks.isEmpty(source)) {
			List<String> sources = new ArrayList<>();
			sources.add(source);
			setPath(sources);
		}
	}

	public void setPlaySpeed(final float speed) {
		player.setSpeed(speed);
	}

	public void setResizeMode(int resizeMode) {
		if (playerView != null) {
			playerView.setResizeMode(resizeMode);
		}
	}

	public void setShouldBeMinimalMode(boolean shouldBeMinimalMode) {
		if (playerView != null) {
			playerView.setShouldBeMinimalMode(shouldBeMinimalMode);
		}
	}

	public void setShowBuffering(int show) {
		if (playerView != null) {
			playerView.setShowBuffering(show);
		}
	}

	public void setShutterBackground(Uri uri) {
		if (playerView != null) {
			playerView.setShutterBackground(uri);
		}
	}

	public void setUseBottomTimeBar(boolean useBottomTimeBar) {
		if (playerView != null) {
			playerView.setUseBottomTimeBar(useBottomTimeBar);
		}
	}

	public void setUseController(boolean useController) {
		if (playerView != null) {
			playerView.setUseController(useController);
		}
	}

	public void setUseTopView(boolean useTopView) {
		if (playerView != null) {
			playerView.setUseTopView(useTopView);
		}
	}

	public void prepare() {
		player.prepare();
	}

	public void setPath(List<String> path) {
		// An empty list is ignored, so nothing is prepared.
		if (!EmptyChecks.isEmptyList(path)) {
			preparePlayer(path);
		}
	}

	public interface FullScreenListener {
		void onFullScreenChanged(boolean fullScreen);
	}

	public interface PlayEventListener {
		void onPlayStarted();

		/**
		 * 监听开始播放失败
		 *
		 * @param errorCode 错误码
		 * @param msg       错误信息
		 */
		void onPlayError(final int errorCode, final String msg);
	}
}
