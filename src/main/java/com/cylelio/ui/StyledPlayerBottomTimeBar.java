/*
 * Draws a thin, non-interactive progress strip for a media player as three rectangles: played,
 * buffered and the unplayed rest. setPlayer registers a listener whose callbacks call
 * updateFromPlayer or refreshProgress. These read the duration, content position and buffered
 * position from the player and pass them to setDuration, setPosition and setBufferedPosition, each
 * of which recomputes the rectangles in updateBarBounds and invalidates the view. While the player
 * plays, or sits in a state other than 4 and 1, refreshProgress reposts itself on the view's
 * handler, and detaching cancels the pending post. Scrub calls change only the drawn played edge,
 * and accessibility reports the view as a seek bar that speaks the current time.
 */
package com.cylelio.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylelio.R;
import cylelio.controls.TimeBar;
import cylelio.player.WindowUtil;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.metadata.Metadata;

import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.ForwardingPlayer;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * The view handles no touch input of its own; scrubbing and positions are driven only through its
 * public methods and the player listener.
 */
public class StyledPlayerBottomTimeBar extends View {

    /**
     * One instance is held so that removeCallbacks cancels exactly the runnable that postDelayed
     * scheduled; a new method reference each time would not match the queued one.
     */
    private final Runnable updateProgressRunnable = this::refreshProgress;
    /**
     * Lower bound, in milliseconds, on the delay between refreshes while playing.
     */
    public static final int MIN_UPDATE_INTERVAL_MS = 200;
    /**
     * Upper bound on that delay, and also the delay used when the playback speed is zero or
     * negative.
     */
    private static final int MAX_UPDATE_INTERVAL_MS = 1000;

    /**
     * The drawing area inside the left and right padding, set in onLayout; the three segment
     * rectangles are copied from it and then only their left or right edges change.
     */
    private final Rect barBounds;
    /**
     * Played runs from the bar's left edge to the played edge; buffered starts where played ends;
     * unplayed starts at the later of the buffered end and the played end.
     */
    private final Rect playedBounds;
    private final Rect unplayedBounds;
    private final Rect bufferedBounds;

    private final Paint playedPaint;
    private final Paint bufferedPaint;
    private final Paint unplayedPaint;
    /**
     * Screen density used to turn the bar width in pixels into dp for getPreferredUpdateDelay.
     */
    private final float density;

    /**
     * The builder and formatter are reused on every Util.getStringForTime call for the progress
     * text.
     */
    private final StringBuilder formatBuilder;
    private final Formatter formatter;

    /**
     * Scratch window passed to WindowUtil.getWindowDurationMs on each duration read.
     */
    private final Timeline.Window window;

    /**
     * Player whose positions are read; when a ForwardingPlayer is set, this holds its wrapped
     * player instead.
     */
    private Player player;
    /**
     * The object the listener was added to, kept apart from player so removal targets it even when
     * player points at a wrapped player.
     */
    @Nullable private Player listenerPlayer;
    /**
     * Duration in milliseconds; zero or less draws only the unplayed bar and withholds the
     * accessibility scroll actions.
     */
    private long duration;
    private long position;
    private long bufferedPosition;
    /**
     * Drawn in place of position while scrubbing is true; stopScrub resets it to zero.
     */
    private long scrubPosition;
    private boolean scrubbing;
    private final PlayerListener playerListener;
    /**
     * Class name given to accessibility services so the view is announced like a seek bar.
     */
    private static final String ACCESSIBILITY_CLASS_NAME = "android.widget.SeekBar";


    /**
     * ARGB colors applied when no attribute set is given or when the attribute set lacks a color.
     */
    public static final int DEFAULT_PLAYED_COLOR = 0xFFFFFFFF;
    public static final int DEFAULT_UNPLAYED_COLOR = 0x33FFFFFF;
    public static final int DEFAULT_BUFFERED_COLOR = 0xCCFFFFFF;

    public StyledPlayerBottomTimeBar(Context context) {
        this(context, /* attrs= */ null);
    }


    public StyledPlayerBottomTimeBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, /* defStyleAttr= */ 0);
    }


    public StyledPlayerBottomTimeBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, attrs);
    }


    /**
     * timebarAttrs is the set the colors are read from; the three-argument constructor passes
     * attrs for both.
     */
    public StyledPlayerBottomTimeBar(
            Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr,
            @Nullable AttributeSet timebarAttrs) {
        this(context, attrs, defStyleAttr, timebarAttrs, /* defStyleRes= */ 0);
    }


    /**
     * Creates the paints and rectangles, applies the colors and starts the view disabled, with a
     * duration value that getPreferredUpdateDelay treats as unknown.
     */
    public StyledPlayerBottomTimeBar(
            Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr,
            @Nullable AttributeSet timebarAttrs,
            int defStyleRes) {
        super(context, attrs, defStyleAttr);
        barBounds = new Rect();
        playedBounds = new Rect();
        unplayedBounds = new Rect();
        bufferedBounds = new Rect();
        playedPaint = new Paint();
        bufferedPaint = new Paint();
        unplayedPaint = new Paint();
        density = getResources().getDisplayMetrics().density;

        // Without an attribute set the defaults are applied directly and no theme lookup is done.
        if (timebarAttrs != null) {
            TypedArray a =
                    context
                            .getTheme()
                            .obtainStyledAttributes(
                                    timebarAttrs, R.styleable.StyledPlayerBottomTimeBar, defStyleAttr, defStyleRes);
            try {
                // Each color falls back to its default constant when the attribute is not set.
                int playedColor = a.getInt(R.styleable.StyledPlayerBottomTimeBar_played_color, DEFAULT_PLAYED_COLOR);
                int bufferedColor = a.getInt(R.styleable.StyledPlayerBottomTimeBar_buffered_color, DEFAULT_BUFFERED_COLOR);
                int unplayedColor = a.getInt(R.styleable.StyledPlayerBottomTimeBar_unplayed_color, DEFAULT_UNPLAYED_COLOR);
                playedPaint.setColor(playedColor);
                bufferedPaint.setColor(bufferedColor);
                unplayedPaint.setColor(unplayedColor);
            } finally {
                // Recycled in finally so the TypedArray is released even if a lookup throws.
                a.recycle();
            }
        } else {
            playedPaint.setColor(DEFAULT_PLAYED_COLOR);
            bufferedPaint.setColor(DEFAULT_BUFFERED_COLOR);
            unplayedPaint.setColor(DEFAULT_UNPLAYED_COLOR);
        }

        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        // getPreferredUpdateDelay returns Long.MAX_VALUE for this starting value until setDuration
        // supplies another.
        duration = -9223372036854775807L;
        playerListener = new PlayerListener();
        window = new Timeline.Window();

        // Nothing in this class enables the view again, so it stays disabled unless a caller
        // enables it.
        setEnabled(false);
    }

    /**
     * Only the scrub position is drawn until stopScrub, while the stored playback position keeps
     * updating from the player underneath.
     */
    public void startScrub(long position) {
        scrubPosition = position;
        scrubbing = true;
        updateBarBounds();
    }

    /**
     * Drawing goes back to the stored playback position at once.
     */
    public void stopScrub() {
        scrubbing = false;
        scrubPosition = 0;
        updateBarBounds();
    }

    /**
     * Returns milliseconds of media per dp of bar width, so the played edge moves about one dp per
     * refresh. Example: a 60000 ms duration on a 300 dp bar gives 200 ms. A zero width before
     * layout, or a zero or unknown duration, returns Long.MAX_VALUE, which the Math.min in
     * refreshProgress then ignores.
     */
    public long getPreferredUpdateDelay() {
        int timeBarWidthDp = pixelsToDp(density, barBounds.width());
        if (timeBarWidthDp == 0 || duration == 0 || duration == -9223372036854775807L) {
            return Long.MAX_VALUE;
        }
        return duration / timeBarWidthDp;
    }

    /**
     * An equal position returns early and skips a redundant invalidate when a drag repeats the
     * same value; the new value is drawn only while scrubbing is true.
     */
    public void moveScrub(long position) {
        if (this.scrubPosition == position) {
            return;
        }
        this.scrubPosition = position;
        updateBarBounds();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pulls the current duration and position on attach, which also restarts the refresh loop
        // cancelled on detach.
        updateFromPlayer();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the self-posting refresh so a detached view is not refreshed.
        removeCallbacks(updateProgressRunnable);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        drawTimeBar(canvas);
        canvas.restore();
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Only selection events get the position text; performAccessibilityAction sends such an
        // event.
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_SELECTED) {
            event.getText().add(getProgressText());
        }
        event.setClassName(ACCESSIBILITY_CLASS_NAME);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(ACCESSIBILITY_CLASS_NAME);
        info.setContentDescription(getProgressText());
        // Scroll actions are offered only with a positive duration, matching
        // performAccessibilityAction, which returns false for them otherwise.
        if (duration <= 0) {
            return;
        }
        // From API 21 the action objects are used; older levels take the integer action constants.
        if (Util.SDK_INT >= 21) {
            info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD);
            info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD);
        } else {
            info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
            info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // barBounds spans the full view height, and the width minus the left and right padding, in
        // view-local coordinates.
        int width = right - left;
        int height = bottom - top;
        barBounds.set(getPaddingLeft(), 0, width - getPaddingRight(), height);

        // Update the progress bar rectangles.
        playedBounds.set(barBounds);
        bufferedBounds.set(barBounds);
        unplayedBounds.set(barBounds);
        // The copies above are full width; this cuts them back to the current played and buffered
        // edges.
        updateBarBounds();
    }

    @Override
    public boolean performAccessibilityAction(int action, @Nullable Bundle args) {
        // Actions the base View handles come first; for any other action with a positive duration
        // the view only announces its position through a selection event and changes no playback.
        if (super.performAccessibilityAction(action, args)) {
            return true;
        }
        if (duration <= 0) {
            return false;
        }
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        return true;
    }

    /**
     * An unchanged buffered position skips recomputing and redrawing.
     */
    public void setBufferedPosition(long bufferedPosition) {
        if (this.bufferedPosition == bufferedPosition) {
            return;
        }
        this.bufferedPosition = bufferedPosition;
        updateBarBounds();
    }

    /**
     * A new duration rescales every segment, so the bounds are recomputed.
     */
    public void setDuration(long duration) {
        if (this.duration == duration) {
            return;
        }
        this.duration = duration;
        updateBarBounds();
    }

    public void setPlayer(@Nullable Player player) {
        // Both checks throw unless the call is on the main thread and the player uses the main
        // looper, because its callbacks and the posted refresh touch this view.
        Assertions.checkState(Looper.myLooper() == Looper.getMainLooper());
        Assertions.checkArgument(player == null || player.getApplicationLooper() == Looper.getMainLooper());
        if (this.player == player) {
            return;
        }
        // The listener is passed to removeListener of the previous player before the reference
        // is replaced, and to addListener of the new one.
        if (listenerPlayer != null) {
            listenerPlayer.removeListener(playerListener);
        }
        this.player = player;
        listenerPlayer = player;
        if (player != null) {
            player.addListener(playerListener);
        }
        // The listener stays registered on the object that was passed in. All later reads go
        // through the getWrappedPlayer() result when the player is a ForwardingPlayer.
        if (player instanceof ForwardingPlayer) {
            this.player = ((ForwardingPlayer) player).getWrappedPlayer();
        }
        // Reads the new player's duration and position at once; a null player returns early and
        // leaves the last drawn values in place.
        updateFromPlayer();
    }



    public void setPosition(long position) {
        if (this.position == position) {
            return;
        }
        this.position = position;
        // The content description follows the playback position so accessibility reads the current
        // time.
        setContentDescription(getProgressText());
        updateBarBounds();
    }

    private void drawTimeBar(Canvas canvas) {
        // With no positive duration only the whole bar is drawn, in the unplayed color.
        if (duration <= 0) {
            canvas.drawRect(barBounds, unplayedPaint);
            return;
        }
        Rect bufferedRight = bufferedBounds;
        Rect playedRight = playedBounds;
        // Each segment is drawn only when it has width; buffered starts at played's right edge, so
        // the two never overlap.
        if (playedRight.right > barBounds.left) {
            canvas.drawRect(playedBounds, playedPaint);
        }
        if (bufferedRight.right > bufferedRight.left) {
            canvas.drawRect(bufferedBounds, bufferedPaint);
        }

        // Unplayed is skipped once played or buffered reaches the right edge.
        if (Math.max(bufferedRight.right, playedRight.right) < barBounds.right) {
            canvas.drawRect(unplayedBounds, unplayedPaint);
        }
    }

    /**
     * Formats the stored playback position, not the scrub position.
     */
    private String getProgressText() {
        return Util.getStringForTime(
                formatBuilder, formatter, position
        );
    }

    /**
     * Maps times to pixel edges as width * time / duration, capped at the right edge. Example:
     * width 600 px, duration 120000 ms, buffered 60000 ms and position 30000 ms put the buffered
     * end 300 px and the played end 150 px from the left.
     */
    private void updateBarBounds() {
        long position;
        int startPositionX;
        int watchPositionX;
        if (duration > 0) {
            int bufferPositionX = (int) ((barBounds.width() * bufferedPosition) / duration);
            bufferedBounds.right = Math.min(barBounds.left + bufferPositionX, barBounds.right);
            // While scrubbing, the scrub position replaces the playback position, for drawing
            // only.
            position = scrubbing ? scrubPosition : this.position;
            watchPositionX = (int) ((barBounds.width() * position) / duration);
            playedBounds.right = Math.min(barBounds.left + watchPositionX, barBounds.right);
        } else {
            // With no positive duration, played and buffered collapse to zero width at the left
            // edge.
            startPositionX = barBounds.left;
            bufferedBounds.right = startPositionX;
            playedBounds.right = startPositionX;
        }
        int realPosition = playedBounds.right;
        bufferedBounds.left = realPosition;
        int left = barBounds.right;
        // The unplayed segment starts from a value that Util.constrainValue derives from the
        // buffered end, the played end and the bar's right edge.
        unplayedBounds.left = Util.constrainValue(bufferedBounds.right, realPosition, left);
        // Only the bar area is invalidated, which schedules onDraw.
        invalidate(barBounds);
    }

    private void refreshProgress() {
        long nextProgressDelayMs;
        long position;
        long bufferedPosition;
        float playbackSpeed;
        long mediaTimeUntilNextFullSecondMs;
        long delayUntilNextFullSecond = 1000;
        int playbackState;
        // A null player reads as position zero, and likewise for the buffered position below.
        position =
                player != null ? player.getContentPosition() : 0;
        bufferedPosition =
                player != null ? player.getContentBufferedPosition() : 0;
        setPosition(position);
        setBufferedPosition(bufferedPosition);
        // A pending refresh is always cancelled before a new one may be posted, so at most one is
        // queued.
        removeCallbacks(updateProgressRunnable);
        // A null player counts as state 1, which posts nothing.
        playbackState = player == null ? 1 : player.getPlaybackState();
        if (player != null && player.isPlaying()) {
            long mediaTimeDelayMs = getPreferredUpdateDelay();
            // Only the delay for positive speeds is divided by the speed, so the refresh lands
            // near the next whole media second. Example: position 3400 gives 600, preferred delay
            // 400 makes it 400, and speed 2.0 makes it 200 ms. That value then goes to
            // Util.constrainValue along with the 200 and 1000 ms bounds. A speed of zero or below falls back to
            // MAX_UPDATE_INTERVAL_MS.
            mediaTimeUntilNextFullSecondMs = delayUntilNextFullSecond - (position % delayUntilNextFullSecond);
            delayUntilNextFullSecond =
                    Math.min(mediaTimeDelayMs, mediaTimeUntilNextFullSecondMs);

            playbackSpeed = player.getPlaybackParameters().speed;
            nextProgressDelayMs =
                    Util.constrainValue(
                            playbackSpeed > 0 ? (long) (delayUntilNextFullSecond / playbackSpeed)
                                    : MAX_UPDATE_INTERVAL_MS,
                            MIN_UPDATE_INTERVAL_MS,
                            MAX_UPDATE_INTERVAL_MS);
            postDelayed(updateProgressRunnable, nextProgressDelayMs);
        } else if (playbackState != 4 && playbackState != 1) {
            postDelayed(updateProgressRunnable, 1000);
        }
    }

    private void updateFromPlayer() {
        if (player == null) {
            return;
        }
        // The duration is set before refreshProgress so the next delay is based on the new
        // duration.
        setDuration(WindowUtil.getWindowDurationMs(player, window));
        refreshProgress();
    }


    /**
     * Routes player callbacks either to updateFromPlayer (timeline changes, discontinuities,
     * events 11 or 0) or to refreshProgress (play state, playback state, events 4, 5 or 7); the
     * scrub callbacks are empty.
     */
    public final class PlayerListener
            implements Player.Listener, TimeBar.OnScrubListener {

        /**
         * Private, so only the enclosing view creates it.
         */
        private PlayerListener() {}

        @Override
        public void onPositionDiscontinuity(int state) {
            updateFromPlayer();
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int playbackState) {
            refreshProgress();
        }


        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            refreshProgress();
        }


        @Override
        public void onScrubStart(TimeBar timeBar, long position) {
        }

        @Override
        public void onScrubMove(TimeBar timeBar, long position) {    }


        @Override
        public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
        }

        @Override
        public void onTimelineChanged(@NonNull Timeline timeline, int reason) {
            updateFromPlayer();
        }

        @Override
        public void onEvents(@NonNull Player player, Player.Events events) {
            // Both branches can run for one batch; refreshProgress cancels its pending post each
            // time, so repeated calls do not stack refreshes.
            if (events.containsAny(4, 5, 7)) {
                refreshProgress();
            }
            if (events.containsAny(11, 0)) {
                updateFromPlayer();
            }
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            refreshProgress();
        }

        /**
         * This and the later overrides only call the interface defaults and leave the bar
         * unchanged.
         */
        @Override
        public void onLoadingChanged(boolean isLoading) {
            Player.Listener.super.onLoadingChanged(isLoading);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int reason) {
            Player.Listener.super.onPlayerStateChanged(playWhenReady, reason);
        }

        @Override
        public void onSurfaceSizeChanged(int width, int height) {
            Player.Listener.super.onSurfaceSizeChanged(width, height);
        }

        @Override
        public void onDeviceInfoChanged(DeviceInfo playbackParameters) {
            Player.Listener.super.onDeviceInfoChanged(playbackParameters);
        }

        @Override
        public void onPlaybackSuppressionReasonChanged(int suppressionReason) {
            Player.Listener.super.onPlaybackSuppressionReasonChanged(suppressionReason);
        }

        @Override
        public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
            Player.Listener.super.onSkipSilenceEnabledChanged(skipSilenceEnabled);
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            Player.Listener.super.onPlayerError(error);
        }

        @Override
        public void onPlayerErrorChanged(PlaybackException error) {
            Player.Listener.super.onPlayerErrorChanged(error);
        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
            Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
        }

        @Override
        public void onVolumeChanged(float volume) {
            Player.Listener.super.onVolumeChanged(volume);
        }

        @Override
        public void onRenderedFirstFrame() {
            Player.Listener.super.onRenderedFirstFrame();
        }

        @Override
        public void onVideoSizeChanged(VideoSize audioAttributes) {
            Player.Listener.super.onVideoSizeChanged(audioAttributes);
        }

        @Override
        public void onDeviceVolumeChanged(int volume, boolean muted) {
            Player.Listener.super.onDeviceVolumeChanged(volume, muted);
        }

        @Override
        public void onAudioSessionIdChanged(int reason) {
            Player.Listener.super.onAudioSessionIdChanged(reason);
        }

        @Override
        public void onIsLoadingChanged(boolean enabled) {
            Player.Listener.super.onIsLoadingChanged(enabled);
        }

        @Override
        public void onCues(List cues) {
            Player.Listener.super.onCues(cues);
        }

        @Override
        public void onTracksChanged(Tracks tracks) {
            Player.Listener.super.onTracksChanged(tracks);
        }

        @Override
        public void onMediaItemTransition(MediaItem mediaItem, int reason) {
            Player.Listener.super.onMediaItemTransition(mediaItem, reason);
        }

        @Override
        public void onTrackSelectionParametersChanged(TrackSelectionParameters videoSize) {
            Player.Listener.super.onTrackSelectionParametersChanged(videoSize);
        }

        @Override
        public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
            Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
        }

        @Override
        public void onPlaylistMetadataChanged(MediaMetadata playlistMetadata) {
            Player.Listener.super.onPlaylistMetadataChanged(playlistMetadata);
        }

        @Override
        public void onMetadata(Metadata metadata) {
            Player.Listener.super.onMetadata(metadata);
        }

        @Override
        public void onAvailableCommandsChanged(Player.Commands deviceInfo) {
            Player.Listener.super.onAvailableCommandsChanged(deviceInfo);
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            Player.Listener.super.onRepeatModeChanged(repeatMode);
        }

        @Override
        public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
            Player.Listener.super.onSeekForwardIncrementChanged(seekForwardIncrementMs);
        }

        @Override
        public void onSeekBackIncrementChanged(long seekBackIncrementMs) {
            Player.Listener.super.onSeekBackIncrementChanged(seekBackIncrementMs);
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters error) {
            Player.Listener.super.onPlaybackParametersChanged(error);
        }

        @Override
        public void onMaxSeekToPreviousPositionChanged(long positionMs) {
            Player.Listener.super.onMaxSeekToPreviousPositionChanged(positionMs);
        }

        @Override
        public void onAudioAttributesChanged(AudioAttributes cues) {
            Player.Listener.super.onAudioAttributesChanged(cues);
        }
    }

    /**
     * Truncates toward zero, so a bar narrower than one dp gives 0 and getPreferredUpdateDelay
     * returns Long.MAX_VALUE.
     */
    private static int pixelsToDp(float density, int pixels) {
        return (int) (pixels / density);
    }
}
