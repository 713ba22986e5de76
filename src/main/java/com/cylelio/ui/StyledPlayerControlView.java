package com.cylelio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylelio.R;
import com.google.android.exoplayer2.ForwardingPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * The player's control view. ExoPlayer's StyledPlayerControlView does the controlling: showing
 * and hiding with its timeout, key handling, and the time bar, position and duration of the
 * controller layout (ids exo_progress, exo_position, exo_duration). This fork adds its own middle
 * play/pause button and full-screen button (ids exo_middle_play_pause, exo_fullscreen_toggle)
 * whose drawables subclasses choose, a reload request, minimal mode, buttons outside the
 * controller that fade in with it, and a seek driven by a gesture on the player view.
 */
public class StyledPlayerControlView extends com.google.android.exoplayer2.ui.StyledPlayerControlView {

    /**
     * Told when the user toggles full screen with the full-screen button.
     */
    public interface OnFullScreenModeChangedListener {
        void onFullScreenToggled(boolean isFullScreen);
    }

    /**
     * Told when the middle button asks for playback while there is nothing to resume: no player
     * is attached (live controls) or playback has ended.
     */
    public interface ReloadListener {
        void onPlayRequested();
    }

    // 渐显时长
    private static final long ALPHA_BUTTON_FADE_MS = 250;

    private final ComponentListener componentListener;
    @Nullable
    private final ImageView middlePlayPauseButton;
    @Nullable
    private final ImageView fullScreenButton;
    @Nullable
    private final View bottomBar;
    @Nullable
    private final View timeBarView;
    @Nullable
    private final TextView positionView;
    @Nullable
    private final TextView durationView;
    @Nullable
    private final com.google.android.exoplayer2.ui.TimeBar timeBar;
    private final StringBuilder formatBuilder;
    private final Formatter formatter;
    private final List<View> alphaButtons;

    /**
     * The player as handed in; ExoPlayer's controls get it wrapped in a GestureSeekPlayer.
     */
    @Nullable
    private Player player;
    @Nullable
    private OnFullScreenModeChangedListener onFullScreenModeChangedListener;
    @Nullable
    private ReloadListener reloadListener;
    private boolean fullScreen;
    private boolean gestureSeeking;
    private long gestureSeekPositionMs;
    private int lastVisibility;

    public StyledPlayerControlView(Context context) {
        this(context, null);
    }

    public StyledPlayerControlView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StyledPlayerControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, attrs);
    }

    /**
     * @param playbackAttrs the attributes ExoPlayer's control view reads (controller_layout_id,
     *                      show_timeout, animation_enabled, ...)
     */
    public StyledPlayerControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                                   @Nullable AttributeSet playbackAttrs) {
        super(context, attrs, defStyleAttr, playbackAttrs);
        componentListener = new ComponentListener();
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        alphaButtons = new ArrayList<>();
        lastVisibility = getVisibility();

        middlePlayPauseButton = findViewById(R.id.exo_middle_play_pause);
        if (middlePlayPauseButton != null) {
            middlePlayPauseButton.setOnClickListener(componentListener);
        }
        fullScreenButton = findViewById(R.id.exo_fullscreen_toggle);
        if (fullScreenButton != null) {
            fullScreenButton.setOnClickListener(componentListener);
        }
        bottomBar = findViewById(R.id.exo_controls_bottom);
        timeBarView = findViewById(R.id.exo_progress);
        timeBar = timeBarView instanceof com.google.android.exoplayer2.ui.TimeBar
                ? (com.google.android.exoplayer2.ui.TimeBar) timeBarView : null;
        positionView = findViewById(R.id.exo_position);
        durationView = findViewById(R.id.exo_duration);
        addVisibilityListener(componentListener);
        updateMiddleButton();
        updateFullScreenButton();
    }

    /**
     * Drawable of the full-screen button outside full screen.
     */
    @DrawableRes
    public int getFullScreenEnterId() {
        return R.drawable.exo_styled_controls_fullscreen_enter;
    }

    /**
     * Drawable of the full-screen button in full screen.
     */
    @DrawableRes
    public int getFullScreenExitId() {
        return R.drawable.exo_styled_controls_fullscreen_exit;
    }

    /**
     * Drawable of the middle button while it would start playback.
     */
    @DrawableRes
    public int getControlsMiddlePlayId() {
        return R.drawable.exo_styled_controls_play;
    }

    /**
     * Drawable of the middle button while it would pause.
     */
    @DrawableRes
    public int getControlsMiddlePauseId() {
        return R.drawable.exo_styled_controls_pause;
    }

    @Override
    public void setPlayer(@Nullable Player player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(componentListener);
        }
        this.player = player;
        // ExoPlayer's controls read the position through GestureSeekPlayer, so during a gesture
        // seek its own progress updates show the seek target, not the playing position.
        super.setPlayer(player == null ? null : new GestureSeekPlayer(player));
        if (player != null) {
            player.addListener(componentListener);
        }
        updateMiddleButton();
    }

    /**
     * Hides the time bar with its position and duration, for streams without a timeline (live).
     */
    public void hideTimeBar() {
        if (timeBarView != null) {
            timeBarView.setVisibility(GONE);
        }
        if (positionView != null) {
            positionView.setVisibility(GONE);
        }
        if (durationView != null) {
            durationView.setVisibility(GONE);
        }
    }

    /**
     * Registers a view outside the controller (a close or title button) that fades in each time
     * the controller appears.
     */
    public void setShowAlphaButton(@Nullable View view) {
        if (view != null && !alphaButtons.contains(view)) {
            alphaButtons.add(view);
        }
    }

    /**
     * Overload of ExoPlayer's setter for the fork's listener type.
     */
    public void setOnFullScreenModeChangedListener(@Nullable OnFullScreenModeChangedListener listener) {
        this.onFullScreenModeChangedListener = listener;
    }

    public void setReloadListener(@Nullable ReloadListener listener) {
        this.reloadListener = listener;
    }

    /**
     * Sets the full-screen state shown by the full-screen button, without telling the listener.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        updateFullScreenButton();
    }

    /**
     * Minimal mode keeps only the middle play/pause button; the bottom bar is hidden.
     */
    public void setUseMinimalMode(boolean useMinimalMode) {
        if (bottomBar != null) {
            bottomBar.setVisibility(useMinimalMode ? INVISIBLE : VISIBLE);
        }
    }

    /**
     * Starts a seek driven from outside (a horizontal drag on the player view): from now on the
     * controls show positionMs instead of the playing position.
     */
    public void startGestureSeek(long positionMs) {
        gestureSeeking = true;
        gestureSeekPositionMs = positionMs;
        showGestureSeekPosition();
    }

    public void updateGestureSeek(long positionMs) {
        if (!gestureSeeking) {
            return;
        }
        gestureSeekPositionMs = positionMs;
        showGestureSeekPosition();
    }

    /**
     * Ends the gesture seek. The player seeks to the last position unless the gesture was
     * canceled; either way the controls go back to the playing position.
     */
    public void finishGestureSeek(boolean cancel) {
        if (!gestureSeeking) {
            return;
        }
        gestureSeeking = false;
        if (player == null) {
            return;
        }
        if (!cancel) {
            player.seekTo(gestureSeekPositionMs);
        }
        showPosition(player.getContentPosition());
    }

    private void showGestureSeekPosition() {
        showPosition(gestureSeekPositionMs);
        // Showing again restarts the hide timeout, so the controls stay up while dragging.
        show();
    }

    private void showPosition(long positionMs) {
        if (positionView != null) {
            positionView.setText(Util.getStringForTime(formatBuilder, formatter, positionMs));
        }
        if (timeBar != null) {
            timeBar.setPosition(positionMs);
        }
    }

    private void updateMiddleButton() {
        if (middlePlayPauseButton != null) {
            boolean showPlay = player == null || Util.shouldShowPlayButton(player);
            middlePlayPauseButton.setImageResource(showPlay ? getControlsMiddlePlayId() : getControlsMiddlePauseId());
        }
    }

    private void updateFullScreenButton() {
        if (fullScreenButton != null) {
            fullScreenButton.setImageResource(fullScreen ? getFullScreenExitId() : getFullScreenEnterId());
        }
    }

    private void onMiddleButtonClicked() {
        if (reloadListener != null && (player == null || player.getPlaybackState() == Player.STATE_ENDED)) {
            reloadListener.onPlayRequested();
        } else if (player != null) {
            // Prepares an idle (failed) player and restarts an ended one, then plays; or pauses.
            Util.handlePlayPauseButtonAction(player);
        }
    }

    private void onFullScreenButtonClicked() {
        fullScreen = !fullScreen;
        updateFullScreenButton();
        if (onFullScreenModeChangedListener != null) {
            onFullScreenModeChangedListener.onFullScreenToggled(fullScreen);
        }
    }

    private void fadeInAlphaButtons() {
        for (View view : alphaButtons) {
            view.animate().cancel();
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(ALPHA_BUTTON_FADE_MS);
        }
    }

    private final class ComponentListener implements Player.Listener, View.OnClickListener,
            com.google.android.exoplayer2.ui.StyledPlayerControlView.VisibilityListener {

        @Override
        public void onEvents(@NonNull Player player, @NonNull Player.Events events) {
            if (events.containsAny(Player.EVENT_PLAYBACK_STATE_CHANGED,
                    Player.EVENT_PLAY_WHEN_READY_CHANGED,
                    Player.EVENT_PLAYBACK_SUPPRESSION_REASON_CHANGED,
                    Player.EVENT_PLAYER_ERROR)) {
                updateMiddleButton();
            }
        }

        @Override
        public void onClick(View v) {
            if (v == middlePlayPauseButton) {
                onMiddleButtonClicked();
            } else if (v == fullScreenButton) {
                onFullScreenButtonClicked();
            }
        }

        @Override
        public void onVisibilityChange(int visibility) {
            // ExoPlayer reports every change of its show state; only the step to visible fades.
            if (visibility == VISIBLE && lastVisibility != VISIBLE) {
                fadeInAlphaButtons();
                updateMiddleButton();
            }
            lastVisibility = visibility;
        }
    }

    /**
     * The player as ExoPlayer's controls see it: while a gesture seek runs, its content position
     * is the seek target.
     */
    private final class GestureSeekPlayer extends ForwardingPlayer {

        GestureSeekPlayer(Player player) {
            super(player);
        }

        @Override
        public long getContentPosition() {
            return gestureSeeking ? gestureSeekPositionMs : super.getContentPosition();
        }

        @Override
        public long getCurrentPosition() {
            return gestureSeeking ? gestureSeekPositionMs : super.getCurrentPosition();
        }
    }
}
