/*
 * Hosts a Player's video surface in a FrameLayout and keeps the inflated overlays (shutter,
 * buffering spinner, cover, top and close views, bottom time bar, controller) in step with
 * playback. The constructor reads XML attributes, inflates the layout, finds each overlay by id
 * and puts a SurfaceView or TextureView at the back of the content frame. setPlayer binds a
 * main-thread player, after which one ComponentListener turns player, layout, click and
 * controller-visibility events into update calls. Taps toggle the controller, or the close and top
 * views when it is off. In full screen with device control, drags seek or change volume or
 * brightness.
 */
package com.cylelio.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.DrawableRes;

import com.cylelio.DPlayerView;
import com.cylelio.R;
import com.google.android.exoplayer2.PlaybackException;

import cylelio.PlayerUtil;
import cylelio.player.SystemUiController;
import cylelio.player.VolumeHelper;
import cylelio.listener.OnIndexListener;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.checkerframework.checker.nullness.qual.EnsuresNonNullIf;

/**
 * Receives onPlayError, onPlayStarted and onFullScreenChanged from DPlayerView through its two
 * listener interfaces, while the current full-screen state is read from the DPlayerView passed to
 * setPlayerView.
 */
public class StyledPlayerView extends FrameLayout implements DPlayerView.PlayEventListener, DPlayerView.FullScreenListener {

    /**
     * Determines when the buffering view is shown. One of {@link #SHOW_BUFFERING_NEVER}, {@link
     * #SHOW_BUFFERING_WHEN_PLAYING} or {@link #SHOW_BUFFERING_ALWAYS}.
     */
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShowBuffering {
    }

    /**
     * The buffering view is never shown.
     */
    public static final int SHOW_BUFFERING_NEVER = 0;
    /**
     * The buffering view is shown when the player is buffering and playWhenReady is {@code true}.
     */
    public static final int SHOW_BUFFERING_WHEN_PLAYING = 1;
    /**
     * The buffering view is always shown when the player is buffering.
     */
    public static final int SHOW_BUFFERING_ALWAYS = 2;


    /**
     * One instance, created in the constructor, serves as the Player listener, as the
     * layout-change listener of a rotated TextureView, as the click listener of the surface, top,
     * close and back views and as a controller visibility listener, so every callback funnels into
     * this view's update methods.
     */
    public final class ComponentListener implements Player.Listener,OnLayoutChangeListener, OnClickListener,
            StyledPlayerControlView.VisibilityListener {

        private ComponentListener() {
        }

        /**
         * A state change can start or stop buffering, end playback or clear an error, so the
         * spinner, the controller timeout and the cover are all recomputed.
         */
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            updateBufferingView();
            refreshController();
            updateCoverView();
        }

        /**
         * The shutter hides the surface until a frame has been drawn; INVISIBLE keeps its layout
         * space.
         */
        @Override
        public void onRenderedFirstFrame() {
            if (shutterView != null) {
                shutterView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onVideoSizeChanged(@NonNull VideoSize videoSize) {
            updateVideoSize();
        }


        /**
         * playWhenReady feeds both the SHOW_BUFFERING_WHEN_PLAYING spinner rule and
         * shouldKeepControllerShown, so both are refreshed.
         */
        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            updateBufferingView();
            refreshController();
        }

        /**
         * Attached only while textureViewRotation is non-zero; the rotation matrix depends on the
         * TextureView's size, so it is rebuilt after every layout pass.
         */
        @Override
        public void onLayoutChange(
                View view,
                int left,
                int top,
                int right,
                int bottom,
                int oldLeft,
                int oldTop,
                int oldRight,
                int oldBottom) {
            applyTextureRotation((TextureView) view, textureViewRotation);
        }

        /**
         * Close and top views follow the controller's visibility, while the bottom time bar takes
         * the opposite state.
         */
        @Override
        public void onVisibilityChange(int visibility) {
            setCloseVisibility(visibility);
            setTopVisibility(visibility);
            setBottomTimeBarVisibility(visibility);
        }

        /**
         * Close and back buttons release the DPlayerView when one was set; any other registered
         * view, such as the top view or the surface, toggles the controller instead.
         */
        @Override
        public void onClick(View v) {
            if(closeView == v || backButton == v){
                if(playerView != null){
                    playerView.release();
                }
            } else {
                toggleController();
            }
        }

        /**
         * Any player error makes updateCoverView show the cover.
         */
        @Override
        public void onPlayerError(@NonNull PlaybackException error) {
            updateCoverView();
        }
    }

    private final ComponentListener componentListener;
    @Nullable private final AspectRatioFrameLayout contentFrame;
    @Nullable private final View shutterView;
    @Nullable
    private View videoSurfaceView;
    /**
     * Set once to false here, so updateVideoSize always passes the video's own aspect ratio to the
     * content frame.
     */
    private final boolean useFixedAspectRatio;
    @Nullable
    private final View bufferingView;
    /**
     * Rule read by updateBufferingView; showBufferingBackup holds the rule to restore after
     * minimal mode forces SHOW_BUFFERING_NEVER.
     */
    @ShowBuffering
    private int showBuffering;
    @Nullable
    private final CoverParentView coverView;
    @Nullable
    private final View topView;
    /**
     * The use* flags start true exactly when the matching view was found, and the is*Enabled
     * methods assert that a set flag has a view behind it.
     */
    private boolean useTopView;
    @Nullable
    private final View closeView;
    private boolean useCloseView;
    @Nullable
    private final View backButton;
    @Nullable
    private final StyledPlayerBottomTimeBar bottomTimeBar;
    private boolean useBottomTimeBar;
    @Nullable
    private final StyledPlayerControlView controller;

    /**
     * useController needs both the use_controller attribute and a controller in the layout.
     * deviceControlEnabled gates drags at runtime and is cleared by onPlayError for some error
     * types.
     */
    private boolean useController, deviceControlEnabled;
    private boolean controllerAutoShow;
    private boolean controllerHideOnTouch;
    /**
     * Zero when the layout has no controller; showController hands it to the controller unless the
     * controller should stay up indefinitely.
     */
    private int controllerShowTimeoutMs;

    @Nullable
    private Player player;

    /**
     * Overlay inflated on the first effective drag and removed by hideDeviceControl, so it is
     * non-null only while a gesture is in progress.
     */
    private DeviceControlView deviceControl;

    private boolean useDeviceControl;
    private DPlayerView playerView;
    private GestureDetector gestureDetector;
    /**
     * Created only when device control is on; seekToPercent sets the device volume through it.
     */
    private VolumeHelper seekHelper;
    @Nullable
    private StyledPlayerControlView.VisibilityListener controllerVisibilityListener;
    /**
     * Rotation last applied to the TextureView; a non-zero value means componentListener is
     * attached as its layout-change listener.
     */
    private int textureViewRotation;
    /**
     * MODE_SEEK is used for horizontal drags, MODE_VOLUME for vertical drags, which change volume
     * on the right half and brightness on the left half.
     */
    private final int MODE_NONE = 0, MODE_SEEK = 1, MODE_VOLUME = 2;
    /**
     * scrollMode is picked once per gesture and reset in hideDeviceControl; touchSlop is the drag
     * distance that must be exceeded before a mode is picked.
     */
    private int scrollMode = 0, touchSlop, showBufferingBackup;
    private GestureListener gestureListener;
    /**
     * Set when any vertical drag starts, on either side; cleared, and the window override reset,
     * when leaving full screen or on error type 7.
     */
    private boolean brightnessOverridden;
    /**
     * Records that ACTION_DOWN was seen, so only a down followed by an up counts as a click.
     */
    private boolean isTouching;
    /**
     * Set by a left-side brightness drag; hideDeviceControl clears it and calls hideSystemUi once
     * that gesture ends.
     */
    private boolean systemUiHidden;

    public StyledPlayerView(Context context) {
        this(context, null);
    }

    public StyledPlayerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Values of the surface_type attribute and of setSurfaceType; any value other than NONE and
     * TEXTURE_VIEW yields a SurfaceView.
     */
    public static final int SURFACE_TYPE_NONE = 0;
    public static final int SURFACE_TYPE_SURFACE_VIEW = 1;
    public static final int SURFACE_TYPE_TEXTURE_VIEW = 2;
    public StyledPlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        componentListener = new ComponentListener();

        int controllerLayoutId = R.layout.exo_styled_player_view;
        int coverLayoutId = R.layout.exo_styled_cover_view;

        final boolean setShutterBackground;
        int shutterColor = 0;
        boolean surfaceSet, shouldControllerHideOnTouch, shouldControllerAutoShow;
        // Defaults used when an attribute is absent: a 5000 ms controller timeout and no buffering
        // spinner.
        int surfaceType, resizeMode, controllerShowTimeoutMs = 5000, showBuffering = SHOW_BUFFERING_NEVER;
        if (attrs != null) {
            TypedArray array = context
                    .getTheme()
                    .obtainStyledAttributes(attrs, R.styleable.StyledPlayerView, defStyleAttr, 0);
            try {
                setShutterBackground = array.hasValue(R.styleable.StyledPlayerView_shutter_background_color);
                shutterColor =
                        array.getColor(R.styleable.StyledPlayerView_shutter_background_color, shutterColor);
                controllerLayoutId =
                        array.getResourceId(R.styleable.StyledPlayerView_player_layout_id, controllerLayoutId);
                coverLayoutId =
                        array.getResourceId(R.styleable.StyledPlayerView_cover_layout_id, coverLayoutId);
                // The use_controller attribute is kept in surfaceSet and later combined with the
                // controller's presence into useController.
                surfaceSet = array.getBoolean(R.styleable.StyledPlayerView_use_controller, true);
                surfaceType = array.getInt(R.styleable.StyledPlayerView_surface_type, SURFACE_TYPE_SURFACE_VIEW);
                resizeMode =
                        array.getInt(R.styleable.StyledPlayerView_resize_mode, 0);
                controllerShowTimeoutMs =
                        array.getInt(R.styleable.StyledPlayerView_show_timeout, controllerShowTimeoutMs);
                shouldControllerHideOnTouch =
                        array.getBoolean(R.styleable.StyledPlayerView_hide_on_touch, true);
                shouldControllerAutoShow = array.getBoolean(R.styleable.StyledPlayerView_auto_show, true);
                showBuffering = array.getInteger(R.styleable.StyledPlayerView_show_buffering, showBuffering);
                // Gestures are off unless use_devicecontrol is true; without attributes the field
                // keeps its false default.
                useDeviceControl = array.getBoolean(R.styleable.StyledPlayerView_use_devicecontrol, false);
            } finally {
                // The TypedArray is recycled in finally so it is returned even if a lookup throws.
                array.recycle();
            }
        } else {
            shouldControllerHideOnTouch = true;
            shouldControllerAutoShow = true;
            setShutterBackground = false;
            surfaceType = SURFACE_TYPE_SURFACE_VIEW;
            resizeMode = 0;
            surfaceSet = true;
        }

        // The layout is inflated straight into this FrameLayout, so the findViewById calls below
        // search it and an absent id yields null.
        LayoutInflater.from(context).inflate(controllerLayoutId, this);
        // This view takes focus only when none of its children wants it, so focusable controls
        // inside the layout are preferred.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        // Content frame.
        contentFrame = findViewById(R.id.exo_content_frame);
        if (contentFrame != null) {
            applyResizeMode(contentFrame, resizeMode);
        }

        // Shutter view.
        shutterView = findViewById(R.id.exo_shutter);
        if (shutterView != null && setShutterBackground) {
            shutterView.setBackgroundColor(shutterColor);
        }

        // Video surface.
        if (contentFrame != null && surfaceType != SURFACE_TYPE_NONE) {
            ViewGroup.LayoutParams params =
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            switch (surfaceType) {
                case SURFACE_TYPE_TEXTURE_VIEW:
                    videoSurfaceView = new TextureView(context);
                    break;
                default:
                    videoSurfaceView = new SurfaceView(context);
                    break;
            }
            videoSurfaceView.setLayoutParams(params);
            videoSurfaceView.setOnClickListener(componentListener);
            // setOnClickListener makes a view clickable, so clickable is turned off again to let
            // touches on the surface reach this view's onTouchEvent.
            videoSurfaceView.setClickable(false);
            // Index 0 places the surface behind the shutter and any other children of the content
            // frame.
            contentFrame.addView(videoSurfaceView, 0);
        } else {
            videoSurfaceView = null;
        }

        useFixedAspectRatio = false;

        // Buffering view.
        bufferingView = findViewById(R.id.exo_buffering);
        if (bufferingView != null) {
            bufferingView.setVisibility(INVISIBLE);
        }
        // Both the current rule and the backup start equal, so leaving minimal mode without having
        // entered it restores the configured rule.
        this.showBuffering = showBufferingBackup = showBuffering;

        coverView = findViewById(R.id.exo_cover);
        if (coverView != null){
            coverView.setVisibility(INVISIBLE);
            coverView.setClickable(true);
            coverView.setContentView(coverLayoutId);
        }

        topView = findViewById(R.id.exo_top);
        if (topView != null){
            topView.setVisibility(INVISIBLE);
            topView.setOnClickListener(componentListener);
        }
        // Top and close views start hidden; setTopVisibility and setCloseVisibility show them when
        // the controller appears.
        useTopView = topView != null;

        closeView = findViewById(R.id.exo_close);
        if (closeView != null){
            closeView.setVisibility(INVISIBLE);
            closeView.setOnClickListener(componentListener);
        }
        useCloseView = closeView != null;

        backButton = findViewById(R.id.exo_back);
        if (backButton != null){
            backButton.setOnClickListener(componentListener);
        }

        bottomTimeBar = findViewById(R.id.exo_bottom_progress);
        useBottomTimeBar = bottomTimeBar != null;

        // Styled controller.
        controller = findViewById(R.id.exo_controller);
        // Without a controller the stored timeout is forced to 0.
        this.controllerShowTimeoutMs = controller == null ? 0 : controllerShowTimeoutMs;
        controllerHideOnTouch = shouldControllerHideOnTouch;
        controllerAutoShow = shouldControllerAutoShow;
        useController = surfaceSet && controller != null;
        if (controller != null) {
            // The controller starts hidden and componentListener subscribes before any player
            // exists, so the first show drives the close, top and time-bar updates.
            controller.hideImmediately();
            controller.addVisibilityListener(componentListener);
            controller.setShowAlphaButton(closeView);
            controller.setShowAlphaButton(topView);
        }

        // Gesture helpers exist only when use_devicecontrol was true, which is also the only case
        // in which onTouchEvent routes to handleGestureTouch.
        if(useDeviceControl) {
            deviceControlEnabled = true;
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            seekHelper = new VolumeHelper(context);
            gestureListener = new GestureListener();
            gestureDetector = new GestureDetector(context, gestureListener);
        }
    }

    /**
     * Rotates the texture about its center, then scales it so the rotated bounds fill the view.
     * For a 1920x1080 view at 90 degrees the rotated rect is 1080x1920, giving scales of 1920/1080
     * ≈ 1.78 horizontally and 1080/1920 = 0.5625 vertically. A zero size or zero rotation leaves
     * the identity matrix, which clears any earlier transform.
     */
    private static void applyTextureRotation(TextureView textureView, int rotation) {
        Matrix matrix = new Matrix();
        float textureViewWidth = textureView.getWidth();
        float textureViewHeight = textureView.getHeight();
        if (textureViewWidth != 0 && textureViewHeight != 0 && rotation != 0) {
            float pivotX = textureViewWidth / 2;
            float pivotY = textureViewHeight / 2;
            matrix.postRotate(rotation, pivotX, pivotY);

            // After rotation, scale the rotated texture to fit the TextureView size.
            RectF originalTextureRect = new RectF(0, 0, textureViewWidth, textureViewHeight);
            RectF rotatedTextureRect = new RectF();
            matrix.mapRect(rotatedTextureRect, originalTextureRect);
            matrix.postScale(
                    textureViewWidth / rotatedTextureRect.width(),
                    textureViewHeight / rotatedTextureRect.height(),
                    pivotX,
                    pivotY);
        }
        textureView.setTransform(matrix);
    }

    private static void applyResizeMode(AspectRatioFrameLayout aspectRatioFrame, int resizeMode) {
        aspectRatioFrame.setResizeMode(resizeMode);
    }

    /**
     * Attaches the player to the new view before detaching it from the old one, in the order
     * setPlayer's documentation asks for; equal views, including both null, do nothing.
     */
    public static void switchPlayer(Player player, @Nullable StyledPlayerView from, @Nullable StyledPlayerView to) {
        if (from == to) {
            return;
        }
        if (to != null) {
            to.setPlayer(player);
        }
        if (from != null) {
            from.setPlayer(null);
        }
    }

    /**
     * Outside ads a key has three outcomes: a D-pad key reveals an enabled controller that is not
     * fully visible and is consumed; any key the controller or the superclass handles also shows
     * the controller; an unhandled D-pad key still shows it but returns false so the key travels
     * on.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When player.isPlayingAd() is true, keys go straight to the superclass and never show the
        // controller.
        if (player != null && player.isPlayingAd()) {
            return super.dispatchKeyEvent(event);
        }
        boolean isDpadKey = isDirectionalKey(event.getKeyCode());
        boolean handled = false;
        if (isDpadKey && isControllerEnabled() && !controller.isFullyVisible()) {
            // Handle a key event by showing the controller.
            maybeShowController(true);
            handled = true;
        } else if (dispatchControllerKey(event) || super.dispatchKeyEvent(event)) {
            // The key event was handled by the controller or by the super class. We should also show the
            // controller, or extend its show timeout if already visible.
            maybeShowController(true);
            handled = true;
        } else if (isDpadKey && isControllerEnabled()) {
            maybeShowController(true);
        }
        return handled;
    }

    /**
     * Dispatches a key event to the controller if it is enabled.
     */
    public boolean dispatchControllerKey(KeyEvent event) {
        // The && touches the controller only when it is enabled; a disabled controller reports
        // every key as unhandled.
        return isControllerEnabled() && controller.dispatchMediaKeyEvent(event);
    }


    /**
     * Seek span of a drag across the full view width: 1000 * 60 * 3 = 180000 ms, three minutes.
     */
    private static final int MAX_SEEK_MS = 1000 * 60 * 3;
    @SuppressLint("InlinedApi")
    private boolean isDirectionalKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_UP_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_UP_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_CENTER;
    }

    /**
     * Cover listeners are passed to the cover view and silently dropped when the layout has none.
     */
    public final void addCoverListener(OnIndexListener coverListener){
        if(coverView != null){
            coverView.addStatusListener(coverListener);
        }
    }

    public final void removeCoverListener(OnIndexListener coverListener){
        if(coverView != null){
            coverView.removeStatusListener(coverListener);
        }
    }

    public boolean getControllerAutoShow() {
        return controllerAutoShow;
    }

    /**
     * Returns whether the controller is hidden by touch events.
     *
     * @return Whether the controller is hidden by touch events.
     */
    public boolean getControllerHideOnTouch() {
        return controllerHideOnTouch;
    }

    /**
     * Returns the playback controls timeout. The playback controls are automatically hidden after
     * this duration of time has elapsed without user input.
     *
     * @return The timeout in milliseconds. A non-positive value will cause the controller to remain
     * visible indefinitely.
     */
    public int getControllerShowTimeoutMs() {
        return controllerShowTimeoutMs;
    }

    /** Returns the player currently set on this view, or null if no player is set. */
    @Nullable public Player getPlayer() {
        return player;
    }

    /**
     * Returns the resize mode.
     */
    public int getResizeMode() {
        // Asserts that the layout has an exo_content_frame before reading from it.
        Assertions.checkStateNotNull(contentFrame);
        return contentFrame.getResizeMode();
    }

    /**
     * Returns whether the playback controls can be shown.
     */
    public boolean getUseController() {
        return useController;
    }

    /**
     * Returns the {@link View} that is used as the surface view onto which video is rendered, or null
     * if no surface view exists.
     */
    @Nullable public View getVideoSurfaceView() {
        return videoSurfaceView;
    }

    /**
     * Applies an aspect ratio to the given {@code contentFrame}.
     *
     * @param contentFrame The content frame, or {@code null}.
     * @param viewAspectRatio The aspect ratio to apply.
     */
    public void applyAspectRatio(@Nullable AspectRatioFrameLayout contentFrame, float viewAspectRatio) {
        if (contentFrame != null) {
            contentFrame.setAspectRatio(viewAspectRatio);
        }
    }

    /**
     * Shows the playback controls. If {@link #getControllerAutoShow()} is {@code false} the playback
     * controls will remain visible indefinitely.
     *
     * <p>The playback controls are automatically hidden during playback after {{@link
     * #getControllerShowTimeoutMs()}}. They are shown indefinitely when playback has not started yet,
     * is paused, has ended or failed.
     */
    public void showController() {
        // Passes shouldKeepControllerShown as showIndefinitely, so an idle, ended or paused player
        // gets a timeout of 0.
        showController(shouldKeepControllerShown());
    }

    /**
     * Hides the playback controls. Does nothing if playback controls are disabled.
     */
    public void hideController() {
        if (controller != null) {
            controller.hide();
        }
    }

    /** Returns whether the playback controls are currently visible. */
    public boolean isControllerShowing() {
        return controller != null && controller.isFullyVisible();
    }

    /**
     * Every trackball event is consumed and shows the controller, as long as a player is set and
     * the controller is enabled.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        if (!isControllerEnabled() || player == null) {
            return false;
        }
        maybeShowController(true);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Drags are interpreted only while device control is on and the DPlayerView reports full
        // screen; otherwise touches are treated as taps.
        if(useDeviceControl && playerView != null && playerView.isFullScreen()) {
            return handleGestureTouch(ev);
        }
        return handleTouchEvent(ev);
    }

    public void setAspectRatioListener(@Nullable AspectRatioFrameLayout.AspectRatioListener listener) {
        Assertions.checkStateNotNull(contentFrame);
        contentFrame.setAspectRatioListener(listener);
    }

    /**
     * Has an effect only when the shutter view is an ImageView.
     */
    public void setShutterBackground(Uri drawable){
        if(shutterView instanceof ImageView){
            ((ImageView)shutterView).setImageURI(drawable);
        }
    }

    /**
     * Sets the background color of the {@code exo_shutter} view.
     *
     * @param color The background color.
     */
    public void setShutterBackgroundColor(int color) {
        if (shutterView != null) {
            shutterView.setBackgroundColor(color);
        }
    }

    /**
     * Sets the image of the close view if it is an {@link ImageView}.
     *
     * @param resId The drawable resource id.
     */
    public void setCloseButtonResources(@DrawableRes int resId) {
        if(closeView instanceof ImageView){
            ((ImageView)closeView).setImageResource(resId);
        }
    }

    /**
     * Sets whether the playback controls can be shown. If set to {@code false} the playback controls
     * are never visible and are disconnected from the player.
     *
     * @param useController Whether the playback controls can be shown.
     */
    public void setUseController(boolean useController) {
        // Turning it on needs a controller in the layout. Enabling hands the current player to the
        // controller; disabling hides the controller and detaches it from the player.
        Assertions.checkState(!useController || controller != null);
        if (this.useController == useController) {
            return;
        }
        this.useController = useController;
        if (isControllerEnabled()) {
            controller.setPlayer(player);
        } else if (controller != null) {
            controller.hide();
            controller.setPlayer(null);
        }
    }

    /**
     * Swaps the surface for a new view of the requested type: the old one is detached from the
     * player and removed from the content frame, the new one is inserted behind the other children
     * and attached only if the player offers COMMAND_SET_VIDEO_SURFACE, after which aspect ratio
     * and rotation are refreshed. SURFACE_TYPE_NONE or an absent content frame changes nothing.
     */
    public void setSurfaceType(int surfaceType){
        if(contentFrame == null || surfaceType == SURFACE_TYPE_NONE){
            return;
        }
        if(videoSurfaceView != null){
            if(player != null){
                if(videoSurfaceView instanceof TextureView){
                    player.clearVideoTextureView((TextureView) videoSurfaceView);
                } else if(videoSurfaceView instanceof SurfaceView){
                    player.clearVideoSurfaceView((SurfaceView) videoSurfaceView);
                }
            }
            contentFrame.removeView(videoSurfaceView);
        }
        videoSurfaceView = null;

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        switch (surfaceType){
            case SURFACE_TYPE_TEXTURE_VIEW:
                videoSurfaceView = new TextureView(getContext());
                break;
            default: videoSurfaceView = new SurfaceView(getContext());
        }
        videoSurfaceView.setLayoutParams(params);
        contentFrame.addView(videoSurfaceView, 0);
        if(player != null && player.isCommandAvailable(Player.COMMAND_SET_VIDEO_SURFACE)){
            if(videoSurfaceView instanceof TextureView){
                player.setVideoTextureView((TextureView) videoSurfaceView);
            } else {
                player.setVideoSurfaceView((SurfaceView) videoSurfaceView);
            }
            updateVideoSize();
        }
    }

    /**
     * Sets the controller auto show state.
     *
     * @param controllerAutoShow Whether the controller should auto show.
     */
    public void setControllerAutoShow(boolean controllerAutoShow) {
        this.controllerAutoShow = controllerAutoShow;
    }

    /**
     * Sets whether the playback controls are hidden by touch events.
     *
     * @param controllerHideOnTouch Whether the playback are hidden by touch events.
     */
    public void setControllerHideOnTouch(boolean controllerHideOnTouch) {
        Assertions.checkStateNotNull(controller);
        this.controllerHideOnTouch = controllerHideOnTouch;
    }

    /**
     * Sets a listener to be notified when the controller's full screen mode changes.
     *
     * @param listener The listener.
     */
    public void setControllerOnFullScreenModeChangedListener(@Nullable StyledPlayerControlView.OnFullScreenModeChangedListener listener) {
        Assertions.checkStateNotNull(controller);
        controller.setOnFullScreenModeChangedListener(listener);
    }

    public void setControllerReloadListener(@Nullable StyledPlayerControlView.ReloadListener listener) {
        Assertions.checkStateNotNull(controller);
        controller.setReloadListener(listener);
    }

    /**
     * Sets the playback controls timeout. The playback controls are automatically hidden after this
     * duration of time has elapsed without user input.
     *
     * @param controllerShowTimeoutMs The timeout in milliseconds. A non-positive value will cause the
     *                                controller to remain visible indefinitely.
     */
    public void setControllerShowTimeoutMs(int controllerShowTimeoutMs) {
        // A visible controller is shown again so the new timeout applies now rather than on the
        // next show.
        Assertions.checkStateNotNull(controller);
        this.controllerShowTimeoutMs = controllerShowTimeoutMs;
        if (controller.isFullyVisible()) {
            // Update the controller's timeout if necessary.
            showController();
        }
    }

    public void setControllerTag(Object tag){
        if(controller != null){
            controller.setTag(tag);
        }
    }

    /**
     * Sets the {@link StyledPlayerControlView.VisibilityListener}.
     *
     * @param listener The listener to be notified about visibility changes, or null to remove the
     *                 current listener.
     */
    public void setControllerVisibilityListener(@Nullable StyledPlayerControlView.VisibilityListener listener) {
        // Only one external listener is tracked: the previous one is removed from the controller
        // before the new one is added, while componentListener stays registered on its own.
        Assertions.checkStateNotNull(controller);
        if (controllerVisibilityListener == listener) {
            return;
        }
        if (controllerVisibilityListener != null) {
            controller.removeVisibilityListener(controllerVisibilityListener);
        }
        controllerVisibilityListener = listener;
        if (listener != null) {
            controller.addVisibilityListener(listener);
        }
    }

    /**
     * Ignored when the controller is disabled.
     */
    public void setFullScreen(boolean isFullScreen) {
        if (isControllerEnabled()) {
            controller.setFullScreen(isFullScreen);
        }
    }

    /**
     * Set the player to use.
     *
     * <p>To transition a player from targeting one view to another, it's recommended to use
     * {@link #switchPlayer(Player, StyledPlayerView, StyledPlayerView)} rather than this method.
     * If you do wish to use this method directly, be sure to attach the player to the new view
     * <em>before</em> calling {@code setPlayer(null)} to detach it from the old one.
     *
     * @param player The player to use, or {@code null} to detach the current player. Only
     *               players which are accessed on the main thread are supported ({@code
     *               player.getApplicationLooper() == Looper.getMainLooper()}).
     */
    public void setPlayer(@Nullable Player player) {
        // setPlayer must be called on the main thread. The player, if not null, must return the
        // main looper from getApplicationLooper().
        Assertions.checkState(Looper.myLooper() == Looper.getMainLooper());
        Assertions.checkArgument(player == null || player.getApplicationLooper() == Looper.getMainLooper());
        // Setting the same player again returns early, so componentListener is never added twice.
        if (this.player == player) {
            return;
        }
        // The old player loses componentListener and this view's surface before the new player is
        // stored.
        if (this.player != null) {
            this.player.removeListener(componentListener);
            View videoSurfaceView = this.videoSurfaceView;
            if (videoSurfaceView instanceof TextureView) {
                this.player.clearVideoTextureView((TextureView) videoSurfaceView);
            } else if (videoSurfaceView instanceof SurfaceView) {
                this.player.clearVideoSurfaceView((SurfaceView) videoSurfaceView);
            }
        }
        this.player = player;
        if (isControllerEnabled()) {
            controller.setPlayer(player);
        }
        if(bottomTimeBar != null){
            bottomTimeBar.setPlayer(player);
        }
        // Runs for null too, which hides the spinner.
        updateBufferingView();
        if (player != null) {
            // The surface is handed over only when the player offers COMMAND_SET_VIDEO_SURFACE.
            // The listener is registered afterwards in either case.
            if (player.isCommandAvailable(Player.COMMAND_SET_VIDEO_SURFACE)) {
                View videoSurfaceView = this.videoSurfaceView;
                if (videoSurfaceView instanceof TextureView) {
                    player.setVideoTextureView((TextureView) videoSurfaceView);
                } else if (videoSurfaceView instanceof SurfaceView) {
                    player.setVideoSurfaceView((SurfaceView) videoSurfaceView);
                }
                updateVideoSize();
            }
            player.addListener(componentListener);
            // Not forced: the controller appears only if it should stay up or was already up
            // without a timeout.
            maybeShowController(false);
        } else {
            hideController();
        }
    }

    /**
     * Used by onTouchEvent and onPlayError to check full screen and by close and back clicks to
     * release it.
     */
    public void setPlayerView(DPlayerView playerView){
        this.playerView = playerView;
    }

    /**
     * Sets the resize mode.
     */
    public void setResizeMode(int resizeMode) {
        Assertions.checkStateNotNull(contentFrame);
        contentFrame.setResizeMode(resizeMode);
    }

    /**
     * Entering minimal mode saves the current buffering rule and turns the spinner off; leaving it
     * restores the saved rule. Both happen only with an enabled controller, while the close view
     * is switched in every case, and setUseCloseView asserts a close view exists when it is turned
     * back on.
     */
    public void setShouldBeMinimalMode(boolean shouldBeMinimalMode){
        if(isControllerEnabled()) {
            controller.setUseMinimalMode(shouldBeMinimalMode);
            if(shouldBeMinimalMode){
                showBufferingBackup = showBuffering;
                setShowBuffering(SHOW_BUFFERING_NEVER);
            } else setShowBuffering(showBufferingBackup);
        }
        setUseCloseView(!shouldBeMinimalMode);
    }

    /**
     * Only a change of rule refreshes the spinner.
     */
    public void setShowBuffering(@ShowBuffering int showBuffering) {
        if (this.showBuffering != showBuffering) {
            this.showBuffering = showBuffering;
            updateBufferingView();
        }
    }

    public void setShowMultiWindowTimeBar(boolean showMultiWindowTimeBar) {
        Assertions.checkStateNotNull(controller);
        controller.setShowMultiWindowTimeBar(showMultiWindowTimeBar);
    }

    /**
     * A SurfaceView also gets the new visibility directly; a TextureView simply follows this view.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (videoSurfaceView instanceof SurfaceView) {
            videoSurfaceView.setVisibility(visibility);
        }
    }

    /**
     * Enabling requires the bottom bar in the layout. The bar is shown or hidden at once; later
     * controller visibility changes hide it while the controller shows.
     */
    public void setUseBottomTimeBar(boolean useBottomTimeBar) {
        Assertions.checkState(!useBottomTimeBar || bottomTimeBar != null);
        if (this.useBottomTimeBar == useBottomTimeBar) {
            return;
        }
        this.useBottomTimeBar = useBottomTimeBar;
        bottomTimeBar.setVisibility(isBottomTimeBarEnabled() ? VISIBLE : INVISIBLE);
    }

    public void setUseTopView(boolean useTopView) {
        Assertions.checkState(!useTopView || topView != null);
        if (this.useTopView == useTopView) {
            return;
        }
        this.useTopView = useTopView;
        // The top view becomes visible only when enabled and either there is no enabled controller
        // or the controller is fully visible.
        topView.setVisibility(isTopViewEnabled() && (!isControllerEnabled() || controller.isFullyVisible()) ? VISIBLE : INVISIBLE);
    }

    public void setUseCloseView(boolean useCloseView) {
        Assertions.checkState(!useCloseView || closeView != null);
        if (this.useCloseView == useCloseView) {
            return;
        }
        this.useCloseView = useCloseView;
        // Same rule as setUseTopView, applied to the close view.
        closeView.setVisibility(isCloseViewEnabled() && (!isControllerEnabled() || controller.isFullyVisible()) ? VISIBLE : INVISIBLE);
    }

    /**
     * The annotation lets the nullness checker treat controller as non-null after a true result,
     * and the assertion backs that at runtime; the three methods below follow the same pattern.
     */
    @EnsuresNonNullIf(expression = "controller",result = true)
    private boolean isControllerEnabled(){
        if(useController){
            Assertions.checkStateNotNull(controller);
            return true;
        } else return false;
    }

    @EnsuresNonNullIf(expression = "topView",result = true)
    private boolean isTopViewEnabled(){
        if(useTopView){
            Assertions.checkStateNotNull(topView);
            return true;
        } else return false;
    }

    @EnsuresNonNullIf(expression = "closeView",result = true)
    private boolean isCloseViewEnabled(){
        if(useCloseView){
            Assertions.checkStateNotNull(closeView);
            return true;
        } else return false;
    }

    @EnsuresNonNullIf(expression = "bottomTimeBar",result = true)
    private boolean isBottomTimeBarEnabled(){
        if(useBottomTimeBar){
            Assertions.checkStateNotNull(bottomTimeBar);
            return true;
        } else return false;
    }

    /**
     * The toggles short-circuit: the close view is tried only if the controller toggle did
     * nothing, and the top view only if the close view did nothing; both act only while the
     * controller is disabled.
     */
    @Override
    public boolean performClick() {
        super.performClick();
        return toggleController() || toggleCloseView() || toggleTopView();
    }

    /**
     * ACTION_CANCEL ends a gesture as cancelled, ACTION_UP ends it normally.
     */
    private void onGestureCancel(MotionEvent e) {
        hideDeviceControl(true);
    }

    private void onGestureEnd(MotionEvent e) {
        hideDeviceControl(false);
    }

    /**
     * Removes the overlay, then closes the active mode: a seek is finished or cancelled in the
     * controller according to cancel, and a brightness drag triggers hideSystemUi once. scrollMode
     * returns to MODE_NONE in every case.
     */
    private void hideDeviceControl(boolean cancel) {
        if (deviceControl != null) {
            deviceControl.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_devicecontrol_exit));
            removeView(deviceControl);
            deviceControl = null;
        }
        if (scrollMode == MODE_SEEK) {
            if (isControllerEnabled()) {
                controller.finishGestureSeek(cancel);
            }
        } else if (scrollMode == MODE_VOLUME && systemUiHidden) {
            systemUiHidden = false;
            hideSystemUi();
        }
        scrollMode = MODE_NONE;
    }

    @Override
    public void onFullScreenChanged(boolean fullScreen) {
        // Leaving full screen hands brightness back to the system by resetting the window override
        // to BRIGHTNESS_OVERRIDE_NONE.
        if (useDeviceControl && !fullScreen && brightnessOverridden) {
            brightnessOverridden = false;
            setScreenBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
        }
    }

    @Override
    public void onPlayError(int type, String msg) {
        // The gesture check runs when no DPlayerView is set or it is in full screen.
        // deviceControlEnabled becomes false for types 1, 5, 6 and 7 and true for any other type,
        // so a later error of another type turns gestures back on.
        if(useDeviceControl && (playerView == null || playerView.isFullScreen())) {
            // Gestures stay disabled for these states.
            deviceControlEnabled = type != 1 && type != 5 && type != 6 && type != 7;
            if (!deviceControlEnabled) {
                // A drag in progress is closed as cancelled.
                hideDeviceControl(true);
            }
            if (type == 7 && brightnessOverridden) {
                brightnessOverridden = false;
                setScreenBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
            }
        }
        // Types 5 and 6 also hide the controller, whether or not device control is on.
        if((type == 5 || type == 6)
                && isControllerEnabled()) {
            controller.hide();
        }
    }

    @Override
    public void onPlayStarted() {
        PlayerUtil.noOpPlayEvent(this);
    }

    /**
     * Maps the device volume into 0..1 using the range from getDeviceInfo. A volume of 7 in 0..15
     * gives 7/15 ≈ 0.47; without a player it returns 0.
     */
    private float getDeviceVolumePercent(){
        if(player == null) return 0f;
        return normalizeToRange((float) player.getDeviceVolume(), player.getDeviceInfo().minVolume, player.getDeviceInfo().maxVolume);
    }

    /**
     * Prefers the Activity window's own override; when that is BRIGHTNESS_OVERRIDE_NONE or the
     * context is not an Activity, the system setting is read, which Android stores as 0..255, so
     * 128 gives about 0.50. A missing setting yields 0.
     */
    private float getScreenBrightness(){
        try {
            Context context = getContext();
            if (context instanceof Activity) {
                WindowManager.LayoutParams layoutParams = ((Activity)context).getWindow().getAttributes();
                float brightness = layoutParams.screenBrightness;
                if(brightness != WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
                    return brightness;
                }
            }
            final int brightness = Settings.System.getInt(
                    getContext().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
            return brightness / 255f;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return 0f;
        }
    }

    /**
     * Brightness is already in 0..1, so this mainly maps values at or below 0 to 0.
     */
    private float getScreenBrightnessPercent() {
        return normalizeToRange(getScreenBrightness(), 0, 1);
    }

    /**
     * Linear map of value from min..max onto 0..1, with no clamp at the top; 10 in 0..20 gives
     * 0.5. An empty or inverted range returns 0, which also avoids dividing by zero, as does any
     * value at or below 0.
     */
    private float normalizeToRange(float value, float min, float max) {
        if(max <= min) return 0f;
        if(value <= 0f) return 0f;
        return (value - min) / (max - min);
    }

    /**
     * Consumes ACTION_DOWN when there is a player and something to toggle, so the matching
     * ACTION_UP is delivered and turned into performClick. Other actions return false, and an UP
     * without a recorded DOWN is ignored.
     */
    private boolean handleTouchEvent(MotionEvent ev) {
        if ((isControllerEnabled() || isCloseViewEnabled() || isTopViewEnabled()) && player != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isTouching = true;
                    return true;
                case MotionEvent.ACTION_UP:
                    if(isTouching){
                        isTouching = false;
                        return performClick();
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Every event goes to the GestureDetector and the method always returns true, so this view
     * keeps the whole gesture. UP and CANCEL end the drag only when the detector reports them
     * unhandled; since onFling keeps SimpleOnGestureListener's false, an UP after a drag reaches
     * onGestureEnd, while a tap UP handled by onSingleTapUp does not.
     */
    private boolean handleGestureTouch(MotionEvent ev) {
        if(gestureDetector != null && !gestureDetector.onTouchEvent(ev)) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                    onGestureEnd(ev);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    onGestureCancel(ev);
                    break;
            }
        }
        return true;
    }

    /**
     * Holds per-gesture state: onDown resets it, onScroll picks a mode after the slop and applies
     * each event's delta, and hideDeviceControl ends the gesture.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Running volume or brightness fraction for MODE_VOLUME, carried from event to event.
         */
        private float startValue;
        /**
         * Seek target built up across events and clamped to 0..duration.
         */
        private long seekPositionMs;
        private boolean isRightSide;

        /**
         * totalScroll* hold the whole drag distance for picking a mode; scroll*Accumulator hold
         * the distance since the last applied step and are cleared after each one.
         */
        private int totalScrollX, totalScrollY;
        private float scrollXAccumulator, scrollYAccumulator;

        /**
         * Doubles as the seek direction for updateScrollIcon: true while the fast-forward icon is
         * shown, false after a switch to the previous icon.
         */
        private boolean gestureActive;

        private GestureListener() {
        }

        @Override
        public boolean onDown(MotionEvent e) {
            totalScrollX = totalScrollY = 0;
            scrollXAccumulator = scrollYAccumulator = 0f;
            scrollMode = MODE_NONE;
            seekPositionMs = 0;
            isRightSide = false;
            gestureActive = true;

            // The result is what the detector reports for ACTION_DOWN; onScroll checks
            // deviceControlEnabled again on its own.
            return deviceControlEnabled;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // Without a player, or with gestures disabled, the scroll is left unhandled.
            if(player == null || !deviceControlEnabled) return false;

            // GestureDetector reports distances as previous minus current position, so a leftward
            // or upward move is positive.
            totalScrollX += distanceX;
            totalScrollY += distanceY;
            scrollXAccumulator += distanceX;
            scrollYAccumulator += distanceY;

            // The horizontal slop is tested first, so a drag that passes both thresholds on the
            // same event becomes a seek.
            if(scrollMode == MODE_NONE){
                if(Math.abs(totalScrollX) > touchSlop) {
                    scrollMode = MODE_SEEK;
                    seekPositionMs = player.getCurrentPosition();
                    if(isControllerEnabled()) {
                        controller.show();
                        controller.startGestureSeek(seekPositionMs);
                    }
                } else if(Math.abs(totalScrollY) > touchSlop){
                    brightnessOverridden = true;
                    scrollMode = MODE_VOLUME;
                    // The side is fixed by where the drag began: the right half adjusts volume,
                    // the left half brightness.
                    isRightSide = e1.getX() > (float) getWidth() / 2;
                    startValue = isRightSide ? getDeviceVolumePercent() : getScreenBrightnessPercent();
                }
            }

            if(scrollMode != MODE_NONE) {

                // When player.getDuration() is not positive, seek drags are consumed without effect.
                // The accumulators are cleared so no delta builds up, and no overlay is added.
                if(scrollMode == MODE_SEEK && player.getDuration() <= 0) {
                    scrollXAccumulator = scrollYAccumulator = 0f;
                    return true;
                }

                final int width = getWidth();

                // Inflated without attaching and then added as the last child so it draws over the
                // video; only the seek path sets a mode and the fast-forward icon here, while a
                // vertical drag sets its icon in the branch below.
                if(deviceControl == null){
                    deviceControl = (DeviceControlView)
                            LayoutInflater.from(getContext()).inflate(
                                    R.layout.exo_styled_device_control_view,
                                    StyledPlayerView.this,
                                    false);
                    if(scrollMode == MODE_SEEK){
                        deviceControl.setMode(0);
                        setDeviceLeftImage(R.drawable.exo_styled_fastforward);
                    }
                    deviceControl.setAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.alpha_devicecontrol_enter));
                    addView(deviceControl);
                }


                if(scrollMode == MODE_VOLUME){
                    // startValue carries the running value across events. Each call adds only this
                    // event's vertical delta as a fraction of the view height. For example, a 192
                    // px upward drag on a 1920 px tall view adds 0.1, because distanceY is
                    // positive when the finger moves up. The result is bounded to 0..1 by
                    // Util.constrainValue before it is stored back.
                    float percent = startValue = Util.constrainValue(startValue + (scrollYAccumulator / getHeight()),0,1);
                    if(isRightSide){
                        updateVolumeIcon(percent);
                        seekToPercent(percent);
                    } else {
                        setBrightnessIcon();
                        setScreenBrightness(percent);
                        systemUiHidden = true;
                    }
                    // Called after updateVolumeIcon so that method still sees the previous
                    // progress value.
                    deviceControl.setProgressPercent(percent);
                } else {
                    if(width > 0) {
                        // Each pixel of horizontal drag is worth MAX_SEEK_MS / width. On a 1080 px
                        // wide view a 108 px drag to the right (distanceX -108) adds 108 * 180000
                        // / 1080 = 18000 ms, and the same drag to the left subtracts it. A zero
                        // width skips the step.
                        seekPositionMs = (long) (seekPositionMs - scrollXAccumulator * MAX_SEEK_MS / width);
                    }
                    seekPositionMs = Util.constrainValue(seekPositionMs,0,player.getDuration());
                    // The current direction is passed in so the icon flips only when the drag
                    // reverses.
                    updateScrollIcon(distanceX, gestureActive);
                    deviceControl.updateTimeText(seekPositionMs,player.getDuration());
                    if(isControllerEnabled()) {
                        controller.updateGestureSeek(seekPositionMs);
                    }
                }
                // Clearing both accumulators keeps a delta from being applied twice.
                scrollXAccumulator = scrollYAccumulator = 0f;
            }

            return true;
        }

        /**
         * Same gate and toggles as handleTouchEvent and performClick, used while taps arrive
         * through the GestureDetector in full-screen gesture mode.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if(!(isControllerEnabled() || isCloseViewEnabled() || isTopViewEnabled()) || player == null){
                return false;
            }
            return toggleController() || toggleCloseView() || toggleTopView();
        }
    }

    private void seekToPercent(float percent) {
        if(player != null && seekHelper != null) {
            // The fraction is scaled onto the span maxVolume - minVolume of player.getDeviceInfo()
            // and truncated, then offset by minVolume. For example, 0.5 over a span of 15 from a
            // minimum of 0 gives 7. The volume is set only
            // when the value differs from player.getDeviceVolume(), which avoids redundant calls
            // during a drag.
            int targetDeviceVolume = player.getDeviceInfo().minVolume + (int)(percent * (player.getDeviceInfo().maxVolume - player.getDeviceInfo().minVolume));
            if(targetDeviceVolume != player.getDeviceVolume()) {
                seekHelper.setVolume(targetDeviceVolume);
            }
        }
    }

    private void setDeviceLeftImage(@DrawableRes int rid) {
        if(deviceControl != null){
            deviceControl.setLeftImg(rid);
        }
    }

    /**
     * Runs before the new progress is stored, so getProgressPercent returns the previous fraction.
     * A stored -1 picks the icon from percent alone; otherwise the icon changes only when the
     * fraction crosses zero, to mute at 0 and back once it rises.
     */
    private void updateVolumeIcon(float percent) {
        if(deviceControl != null){
            if(deviceControl.getProgressPercent() == -1) {
                deviceControl.setLeftImg(percent == 0 ? R.drawable.exo_styled_volume_mute : R.drawable.exo_styled_volume);
            } else if(deviceControl.getProgressPercent() <= 0 && percent > 0){
                deviceControl.setLeftImg(R.drawable.exo_styled_volume);
            } else if(deviceControl.getProgressPercent() > 0 && percent <= 0){
                deviceControl.setLeftImg(R.drawable.exo_styled_volume_mute);
            }
        }
    }

    /**
     * Changes the brightness override of the Activity's window only; other contexts are ignored.
     * BRIGHTNESS_OVERRIDE_NONE returns control to the system setting.
     */
    private void setScreenBrightness(float percent){
        Context c = getContext();
        if(!(c instanceof Activity)){
            return;
        }
        Window window = ((Activity) c).getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.screenBrightness = percent;
        window.setAttributes(layoutParams);
    }

    /**
     * Acts only on API 30 and later with an Activity context.
     */
    private void hideSystemUi(){
        if(Build.VERSION.SDK_INT >= 30) {
            Context c = getContext();
            if(c instanceof Activity){
                new SystemUiController((Activity) c).setFullscreen(true);
            }
        }
    }

    private void setBrightnessIcon(){
        if(deviceControl != null) {
            deviceControl.setLeftImg(R.drawable.exo_styled_brightness);
        }
    }

    /**
     * Flips the icon only on a change of direction. While forward, a positive distanceX (finger
     * moving left) switches to the previous icon and clears gestureActive; while not forward, a
     * negative distanceX switches back to fast-forward.
     */
    private void updateScrollIcon(float distanceX, boolean isForward) {
        if(deviceControl != null) {
            if(isForward){
                if(distanceX > 0){
                    gestureListener.gestureActive = false;
                    deviceControl.setLeftImg(R.drawable.exo_styled_previous);
                }
            } else if(distanceX < 0){
                gestureListener.gestureActive = true;
                deviceControl.setLeftImg(R.drawable.exo_styled_fastforward);
            }
        }
    }

    // Internal methods.

    private void maybeShowController(boolean isForced) {
        // Shows the controller when forced, when it is already up with no timeout, or when it
        // should now stay up; otherwise a hidden controller stays hidden. The timeout comes from
        // shouldKeepControllerShown, so a forced show during playback still times out.
        if (isControllerEnabled()) {
            boolean wasShowingIndefinitely = controller.isFullyVisible() && controller.getShowTimeoutMs() <= 0;
            boolean shouldShowIndefinitely = shouldKeepControllerShown();
            if (isForced || wasShowingIndefinitely || shouldShowIndefinitely) {
                showController(shouldShowIndefinitely);
            }
        }
    }

    /**
     * With no player the controller is kept up. Otherwise auto-show must be on, the timeline
     * non-empty, and the player idle (state 1), ended (state 4) or not set to play when ready; a
     * player with playWhenReady true in any other state returns false.
     */
    private boolean shouldKeepControllerShown(){
        if(player == null){
           return true;
        }
        int playbackState = player.getPlaybackState();
        return controllerAutoShow
                && !player.getCurrentTimeline().isEmpty()
                && (playbackState == 1
                || playbackState == 4
                || !Assertions.checkNotNull(player).getPlayWhenReady());
    }

    /**
     * Shows a controller that is not fully visible and hides a visible one only when
     * controllerHideOnTouch is set. Returns false when nothing changed, letting performClick try
     * the close and top views.
     */
    private boolean toggleController() {
        if (isControllerEnabled() && player != null) {
            if (!controller.isFullyVisible()) {
                maybeShowController(true);
                return true;
            } else if (controllerHideOnTouch) {
                controller.hide();
                return true;
            }
        }
        return false;
    }

    /**
     * Acts only while the controller is disabled, flipping the close view between VISIBLE and
     * INVISIBLE on each call.
     */
    private boolean toggleCloseView() {
        if (!isControllerEnabled() && isCloseViewEnabled()) {
            if(closeView.getVisibility() != VISIBLE){
                closeView.setVisibility(VISIBLE);
                return true;
            } else if(!isControllerEnabled() || controllerHideOnTouch){
                closeView.setVisibility(INVISIBLE);
                return true;
            }
        }
        return false;
    }

    /**
     * Like toggleCloseView for the top view, which is also marked selected when shown.
     */
    private boolean toggleTopView() {
        if (!isControllerEnabled() && isTopViewEnabled()) {
            if(topView.getVisibility() != VISIBLE){
                topView.setVisibility(VISIBLE);
                topView.setSelected(true);
                return true;
            } else if(!isControllerEnabled() || controllerHideOnTouch){
                topView.setVisibility(INVISIBLE);
                return true;
            }
        }
        return false;
    }

    /**
     * A timeout of 0 keeps the controller up until it is hidden; otherwise the configured timeout
     * applies.
     */
    private void showController(boolean showIndefinitely) {
        if (!isControllerEnabled()) {
            return;
        }
        controller.setShowTimeoutMs(showIndefinitely ? 0 : controllerShowTimeoutMs);
        controller.show();
    }

    /**
     * The display aspect ratio is width times pixel ratio over height, or 0 when either side is
     * unknown: 1920x1080 with square pixels gives about 1.78. With a TextureView and 90 or 270
     * degrees of unapplied rotation it is inverted to 0.5625, because the rotation swaps the
     * sides; a SurfaceView gets no rotation handling here.
     */
    private void updateVideoSize() {
        VideoSize videoSize;
        float videoAspectRatio;
        int rotation;
        if (player != null) {
            videoSize = player.getVideoSize();
        }else{
            videoSize = VideoSize.UNKNOWN;
        }
        int width = videoSize.width;
        int height = videoSize.height;
        rotation = videoSize.unappliedRotationDegrees;
        videoAspectRatio =
                height == 0 || width == 0 ? 0 : (width * videoSize.pixelWidthHeightRatio) / height;
        if (videoSurfaceView instanceof TextureView) {
            // Try to apply rotation transformation when our surface is a TextureView.
            if (videoAspectRatio > 0 && (rotation == 90 || rotation == 270)) {
                // We will apply a rotation 90/270 degree to the output texture of the TextureView.
                // In this case, the output video's width and height will be swapped.
                videoAspectRatio = 1 / videoAspectRatio;
            }
            // The layout listener is removed before the new rotation is stored and added again
            // only for a non-zero value, so it is never registered twice.
            if (textureViewRotation != 0) {
                videoSurfaceView.removeOnLayoutChangeListener(componentListener);
            }
            textureViewRotation = rotation;
            if (textureViewRotation != 0) {
                // The texture view's dimensions might be changed after layout step.
                // So add an OnLayoutChangeListener to apply rotation after layout step.
                videoSurfaceView.addOnLayoutChangeListener(componentListener);
            }
            applyTextureRotation((TextureView) videoSurfaceView, textureViewRotation);
        }
        applyAspectRatio(contentFrame,!useFixedAspectRatio ? videoAspectRatio : 0);
    }

    /**
     * The spinner shows only in playback state 2, buffering: always under SHOW_BUFFERING_ALWAYS,
     * or under SHOW_BUFFERING_WHEN_PLAYING only while playWhenReady is true. No player or
     * SHOW_BUFFERING_NEVER hides it.
     */
    private void updateBufferingView() {
        if (bufferingView != null) {
            boolean showBufferingSpinner =
                    player != null
                            && player.getPlaybackState() == 2
                            && (showBuffering == SHOW_BUFFERING_ALWAYS
                            || (showBuffering == SHOW_BUFFERING_WHEN_PLAYING
                            && player.getPlayWhenReady()));
            bufferingView.setVisibility(showBufferingSpinner ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * The close view shows while the controller is visible or the cover is up, so an ended or
     * failed player keeps it on screen without the controller.
     */
    private void setCloseVisibility(int visibility){
        if(!isCloseViewEnabled()) return;
        if(closeView != null){
            boolean coverViewShown =
                    visibility == View.VISIBLE
                            || (coverView != null && coverView.getVisibility() == View.VISIBLE);
            closeView.setVisibility(coverViewShown ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * The bottom bar is shown while the controller is hidden and hidden while it shows.
     */
    private void setBottomTimeBarVisibility(int visibility){
        if(!isBottomTimeBarEnabled()) return;
        if(bottomTimeBar != null){
            bottomTimeBar.setVisibility(visibility == VISIBLE ? INVISIBLE : VISIBLE);
        }
    }

    private void updateCoverView(){
        if(coverView != null){
            boolean showCoverView;
            // The cover is shown without regard to the enabled flags. Its state is 2 when
            // player.getPlaybackState() is 4, and 1 otherwise.
            showCoverView = player != null
                    && (player.getPlaybackState() == 4
                    || player.getPlayerError() != null);
            coverView.setVisibility(showCoverView ? VISIBLE : INVISIBLE);
            if(showCoverView){
                coverView.setCoverStateChanged(
                        player != null
                                && player.getPlaybackState() == 4
                                ? 2
                                : 1);
            }
        }
    }

    /**
     * The top view shows only together with the controller and never over a visible cover; showing
     * it also marks it selected.
     */
    private void setTopVisibility(int visibility){
        if(!isTopViewEnabled()) return;
        boolean topViewEnabled =
                visibility == View.VISIBLE
                        && (coverView == null || coverView.getVisibility() != View.VISIBLE);
        topView.setVisibility(topViewEnabled ? VISIBLE : INVISIBLE);
        if(topViewEnabled){
            topView.setSelected(true);
        }
    }

    /**
     * Not forced, so a hidden controller appears only when shouldKeepControllerShown says it
     * should stay up, for example after playback ends.
     */
    private void refreshController(){
        maybeShowController(false);
    }
}
