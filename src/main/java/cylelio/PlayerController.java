/*
 * Wraps one ExoPlayer, builds it lazily on the first successful prepareMedia and reuses it until
 * release. It turns the player's callbacks into integer state codes for PlayEventListeners. Speed
 * and mute live in fields, so values set before a player exists are applied when media is
 * prepared. A playlist's autoPlay flag picks between a player with its own data sources and track
 * selector and a player whose only renderer plays audio. Every state change reaches listeners
 * through onPlayError, with an empty message except for state 6. The first rendered frame triggers
 * onPlayStarted.
 */
package cylelio;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylelio.DPlayerView.PlayEventListener;
import com.google.android.exoplayer2.PlaybackException;

import cylelio.model.PlaylistSettings;
import cylelio.player.DataSourceFactories;
import cylelio.player.EmptyChecks;
import cylelio.player.MediaItemBuilder;

import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.util.Util;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayerController implements Player.Listener {

    /**
     * add has no duplicate check, so a listener added twice is called twice. Iteration uses a
     * snapshot, so callbacks may remove listeners.
     */
    private final CopyOnWriteArrayList<PlayEventListener> listeners;
    // 上下文
    private final Context context;

    // 控制器
    @Nullable
    private ExoPlayer player;
    /**
     * Holds the items last built from paths; release replaces them with an empty list.
     */
    private List<MediaItem> mediaItems;

    // 播放速度
    private float speed;

    // 静音
    private boolean muted;

    /**
     * Starts at 0, so the first state reported always differs and notifies listeners. After
     * release it is 7.
     */
    private int playbackState;

    /**
     * Read only when the caching player is built. The player is reused afterwards, so this must be
     * set before the first prepareMedia to take effect.
     */
    private okhttp3.Call.Factory httpFactory;

    public PlayerController(Context context) {
        this.context = context;
        this.speed = 1.0f;
        listeners = new CopyOnWriteArrayList<>();
    }

    private void notifyReady() {
        for (PlayEventListener playEventListener : listeners) {
            if (playEventListener != null) {
                playEventListener.onPlayStarted();
            }
        }
    }

    private void setState(int state) {
        updateState(state, "");
    }

    /**
     * Repeated states are dropped. Two buffering callbacks in a row notify once.
     */
    private void updateState(int state, String errMsg) {
        if (this.playbackState != state) {
            this.playbackState = state;
            for (PlayEventListener playEventListener : listeners) {
                if (playEventListener != null) {
                    playEventListener.onPlayError(state, errMsg);
                }
            }
        }
    }

    private List<MediaItem> buildMediaItems(List<String> paths) {
        // If any item fails ExoPlayer's cleartext-traffic check, the whole list is rejected. For
        // example, with three paths where one http URL is refused by the network security policy,
        // the result is empty and prepareMedia returns null.
        if (!EmptyChecks.isNullOrEmpty(paths)) {
            List<MediaItem> mediaItems = MediaItemBuilder.buildMediaItemsFromPaths(paths);
            for (int i = 0; i < mediaItems.size(); i++) {
                if (!Util.checkCleartextTrafficPermitted(mediaItems.get(i))) {
                    return Collections.emptyList();
                }
            }
            return mediaItems;
        }
        return Collections.emptyList();
    }

    private void applySpeed(ExoPlayer player, float speed) {
        // Every speed, 1.0 included, is pushed to the player.
        if (player != null) {
            // withSpeed keeps the current pitch and replaces only the speed.
            PlaybackParameters p = player.getPlaybackParameters().withSpeed(speed);
            player.setPlaybackParameters(p);
        }
    }

    private ExoPlayer buildSimplePlayer(@NonNull PlaylistSettings mediaConfig) {
        // The factory returns only an audio renderer, so the video, text and metadata outputs it
        // receives are not used.
        RenderersFactory renderersFactory = (eventHandler, videoRendererEventListener, audioRendererEventListener, textRendererOutput, metadataRendererOutput) -> createRenderers(eventHandler, videoRendererEventListener, audioRendererEventListener, textRendererOutput, metadataRendererOutput);
        final ExoPlayer p = new ExoPlayer.Builder(context, renderersFactory)
                .build();
        p.addListener(this);
        return p;
    }

    private ExoPlayer buildCachedPlayer(@NonNull PlaylistSettings mediaConfig) {
        // Loop and shuffle from the playlist settings go to the renderers factory.
        RenderersFactory renderersFactory = DataSourceFactories.createRenderersFactory(context, mediaConfig.loop, mediaConfig.shuffle);
        // Network reads go through the data source factory built with httpFactory, which may be
        // null if never set.
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(DataSourceFactories.getDataSourceFactory(context, httpFactory));
        DefaultTrackSelector.ParametersBuilder parameters = new DefaultTrackSelector.ParametersBuilder(context);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(context);
        trackSelector.setParameters(parameters.build());
        final ExoPlayer p = new ExoPlayer.Builder(context, renderersFactory)
                .setMediaSourceFactory(mediaSourceFactory)
                .setTrackSelector(trackSelector)
                .build();
        p.addListener(this);
        // true lets the player handle audio focus itself.
        p.setAudioAttributes(com.google.android.exoplayer2.audio.AudioAttributes.DEFAULT, true);
        return p;
    }

    private Renderer[] createRenderers(Handler eventHandler, VideoRendererEventListener videoRendererEventListener,
                                 AudioRendererEventListener audioRendererEventListener, TextOutput textRendererOutput, com.google.android.exoplayer2.metadata.MetadataOutput metadataRendererOutput) {
        return new Renderer[]
                {
                        new MediaCodecAudioRenderer(context, MediaCodecSelector.DEFAULT,
                                eventHandler, audioRendererEventListener)
                };
    }

    /**
     * Both position getters return 0 when no player exists.
     */
    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public int getState() {
        return playbackState;
    }

    public long getBufferedPosition() {
        return player != null ? player.getBufferedPosition() : 0;
    }

    public ExoPlayer prepareMedia(@NonNull PlaylistSettings mediaConfig) {
        this.mediaItems = buildMediaItems(mediaConfig.paths);
        // With no playable item, the method returns before touching an existing player, which
        // keeps its previous items.
        if (this.mediaItems.isEmpty()) return null;

        // autoPlay matters only when the player is first built. Later calls reuse that player
        // whatever the flag says.
        if (player == null) {
            if (mediaConfig.autoPlay) {
                player = buildCachedPlayer(mediaConfig);
            } else {
                player = buildSimplePlayer(mediaConfig);
            }
        }
        applySpeed(player, speed);
        if (this.muted && player != null) {
            player.setVolume(0.0f);
        }
        // true resets playback to the default start of the first item.
        player.setMediaItems(mediaItems, true);
        player.prepare();
        // play() runs on every call, so playback starts whether or not autoPlay was set.
        player.play();
        return player;
    }

    /**
     * True only for a player that is ready (state 3), not set to play when ready, and not
     * suppressed (reason 0). In effect it means ready but paused, and it is false while playing.
     */
    public boolean isReady() {
        return player != null
                && player.getPlaybackState() == 3
                && !player.getPlayWhenReady()
                && player.getPlaybackSuppressionReason() == 0;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void play() {
        if (player != null) {
            // When getPlaybackState() reports 1, prepare() runs before play(), as prepareMedia does.
            if (player.getPlaybackState() == 1) {
                player.prepare();
            }
            player.play();
        }
    }

    public void release() {
        if (player != null) {
            // Release comes before listener removal, and state 7 is reported only when a player
            // existed.
            player.release();
            player.removeListener(this);
            player = null;
            mediaItems = Collections.emptyList();
            this.setState(7);
        }
    }

    public void replay() {
        this.seekAndPlay(true);
    }

    public void seekAndPlay(boolean playFirst) {
        if (player != null) {
            // This constant is ExoPlayer's time-unset value, which seeks the current item to its
            // default position.
            player.seekTo(player.getCurrentMediaItemIndex(), -9223372036854775807L);
            // Passing false leaves the player paused at that position.
            player.setPlayWhenReady(playFirst);
        }
    }

    public void removePlayEventListener(PlayEventListener playEventListener) {
        listeners.remove(playEventListener);
    }

    public void prepare() {
        if (player != null) {
            player.prepare();
        }
    }

    public void setHttpFactory(okhttp3.Call.Factory httpFactory) {
        this.httpFactory = httpFactory;
    }

    public void setMute(final boolean mute) {
        try {
            // Only a change is applied. Without a player the flag is kept, and prepareMedia sets
            // volume 0 when muted.
            if (muted != mute) {
                muted = mute;
                if (player != null) {
                    player.setVolume(mute ? 0.0f : 1.0f);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlayerError(@NonNull PlaybackException error) {
        // Errors become state 6, and the player's message goes to listeners.
        updateState(6, error.getMessage());
    }

    public void setSpeed(final float speed) {
        try {
            // An exact float comparison, so setting the same speed again does nothing. Without a
            // player the value waits for prepareMedia.
            if (this.speed != speed) {
                this.speed = speed;
                applySpeed(player, speed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        // Player state 1 maps to 1, 2 maps to 2 and 4 maps to 5. State 3 is left to
        // onIsPlayingChanged.
        switch (playbackState) {
            case 1:
                setState(1);
                break;
            case 4:
                setState(5);
                break;
            case 2:
                setState(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        // Each rendered first frame calls onPlayStarted on every listener.
        notifyReady();
    }

    public void addPlayEventListener(@NonNull PlayEventListener playEventListener) {
        listeners.add(playEventListener);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        // Playing changes count only while getPlaybackState() reports 3.
        if (this.player != null && this.player.getPlaybackState() == 3) {
            // While the player is ready, playing reports 3 and not playing reports 4.
            setState(isPlaying ? 3 : 4);
        }
    }
}
