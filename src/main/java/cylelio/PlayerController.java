package cylelio;

import android.content.Context;
import android.os.Handler;

import b.b.i0;
import b.b.j0;

import com.cylelio.DPlayerView.PlayEventListener;
import com.google.android.exoplayer2.PlaybackException;

import cylelio.model.PlaylistSettings;
import cylelio.player.DataSourceFactories;
import cylelio.player.EmptyChecks;
import cylelio.player.MediaItemBuilder;
import cylelio.player.WindowUtil;

import f.f.a.a.a5.z;
import f.f.a.a.c4;
import f.f.a.a.h4.e0;
import f.f.a.a.h4.t;
import f.f.a.a.k3;
import f.f.a.a.l3;
import f.f.a.a.o2;
import f.f.a.a.p4.u;
import f.f.a.a.s3;
import f.f.a.a.u4.h0;
import f.f.a.a.v4.m_2;
import f.f.a.a.w3;
import f.f.a.a.w4.l_2;
import f.f.a.a.z2;
import f.f.a.a.z4.t0;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registers itself as callback on every player it builds and unregisters in release; a player is
 * built once and reused until release.
 */
public class PlayerController implements l3.h_2 {

    /**
     * Copy-on-write so listeners may be added or removed during callbacks; add has no duplicate
     * check, so a listener added twice is called twice.
     */
    private final CopyOnWriteArrayList<PlayEventListener> listeners;
    // 上下文
    private final Context context;

    // 控制器
    @j0
    private o2 player;
    private List<z2> mediaItems;

    // 播放速度
    private float speed;

    // 静音
    private boolean muted;

    private int playbackState;

    private k.e_2.a_2 httpFactory;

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
     * Listeners hear only real changes, and every change arrives through onPlayError; errMsg is
     * empty except from the error callback.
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

    private List<z2> buildMediaItems(List<String> paths) {
        if (!EmptyChecks.isNullOrEmpty(paths)) {
            List<z2> mediaItems = MediaItemBuilder.buildMediaItemsFromPaths(paths);
            for (int i = 0; i < mediaItems.size(); i++) {
                // One rejected item discards the whole list, so prepareMedia then returns null.
                if (!t0.n(mediaItems.get(i))) {
                    return Collections.emptyList();
                }
            }
            return mediaItems;
        }
        return Collections.emptyList();
    }

    private void applySpeed(o2 player, float speed) {
        // Speed 1.0 is never pushed to the player.
        if (speed != 1.0f && player != null) {
            k3 p = player.m().e(speed);
            player.o(p);
        }
    }

    /**
     * mediaConfig is unused; renderers come only from createRenderers, which builds a single one.
     */
    private o2 buildSimplePlayer(@i0 PlaylistSettings mediaConfig) {
        w3 renderersFactory = (eventHandler, videoRendererEventListener, audioRendererEventListener, textRendererOutput, metadataRendererOutput) -> createRenderers(eventHandler, videoRendererEventListener, audioRendererEventListener, textRendererOutput, metadataRendererOutput);
        final o2 p = new o2.c_2(context, renderersFactory)
                .a();
        p.p1(this);
        return p;
    }

    private o2 buildCachedPlayer(@i0 PlaylistSettings mediaConfig) {
        // httpFactory is read only here, so it must be set before the first player is built with
        // autoPlay.
        w3 renderersFactory = DataSourceFactories.createRenderersFactory(context, mediaConfig.loop, mediaConfig.shuffle);
        h0 mediaSourceFactory = new h0(DataSourceFactories.getDataSourceFactory(context, httpFactory));
        l_2.e_2 parameters = new l_2.e_2(context);
        l_2 trackSelector = new l_2(context);
        trackSelector.h(parameters.y());
        final o2 p = new o2.c_2(context, renderersFactory)
                .K(mediaSourceFactory)
                .T(trackSelector)
                .a();
        p.p1(this);
        p.W(f.f.a.a.h4.p.a, true);
        return p;
    }

    private s3[] createRenderers(Handler eventHandler, z videoRendererEventListener,
                                 t audioRendererEventListener, m_2 textRendererOutput, f.f.a.a.q4.e_2 metadataRendererOutput) {
        return new s3[]
                {
                        new e0(context, u.a,
                                eventHandler, audioRendererEventListener)
                };
    }

    public long getCurrentPosition() {
        return player != null ? WindowUtil.getWindowDurationMs(player, new c4.d_2()) : 0;
    }

    public int getState() {
        return playbackState;
    }

    public long getBufferedPosition() {
        return player != null ? player.m1() : 0;
    }

    public o2 prepareMedia(@i0 PlaylistSettings mediaConfig) {
        this.mediaItems = buildMediaItems(mediaConfig.paths);
        // An empty or rejected list returns null and leaves any existing player untouched.
        if (this.mediaItems.isEmpty()) return null;

        // The autoPlay choice counts only when no player exists yet; later calls reuse the built
        // one.
        if (player == null) {
            if (mediaConfig.autoPlay) {
                player = buildCachedPlayer(mediaConfig);
            } else {
                player = buildSimplePlayer(mediaConfig);
            }
        }
        applySpeed(player, speed);
        // A mute set before the player existed is applied here.
        if (this.muted && player != null) {
            player.e(0.0f);
        }
        player.F0(mediaItems, true);
        player.g();
        player.k();
        return player;
    }

    public boolean isReady() {
        return player != null
                && player.f() == 3
                && !player.i0()
                && player.X1() == 0;
    }

    public boolean isPlaying() {
        return player != null && player.C1();
    }

    public void pause() {
        if (player != null) {
            player.h();
        }
    }

    public void play() {
        if (player != null) {
            // When f() reports 1, g() runs before k(), as prepareMedia does.
            if (player.f() == 1) {
                player.g();
            }
            player.k();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player.C0(this);
            player = null;
            mediaItems = Collections.emptyList();
            // State 7 is reported only when a player existed; listeners stay registered for a
            // later prepareMedia.
            this.setState(7);
        }
    }

    public void replay() {
        this.seekAndPlay(true);
    }

    public void seekAndPlay(boolean playFirst) {
        if (player != null) {
            player.f0(player.I1(), -9223372036854775807L);
            player.g1(playFirst);
        }
    }

    public void removePlayEventListener(PlayEventListener playEventListener) {
        listeners.remove(playEventListener);
    }

    public void prepare() {
        if (player != null) {
            player.g();
        }
    }

    public void setHttpFactory(k.e_2.a_2 httpFactory) {
        this.httpFactory = httpFactory;
    }

    public void setMute(final boolean mute) {
        try {
            if (muted != mute) {
                muted = mute;
                if (player != null) {
                    player.e(mute ? 0.0f : 1.0f);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void h(@i0 PlaybackException error) {
        // A second error while already in state 6 is not reported again.
        updateState(6, error.getMessage());
    }

    public void setSpeed(final float speed) {
        try {
            if (this.speed != speed) {
                this.speed = speed;
                applySpeed(player, speed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void k(int playbackState) {
        // 1 and 2 pass through, 4 becomes 5; other values keep the current state.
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
    public void r() {
        notifyReady();
    }

    public void addPlayEventListener(@i0 PlayEventListener playEventListener) {
        listeners.add(playEventListener);
    }

    @Override
    public void z(boolean isPlaying) {
        // Playing changes count only while f() reports 3.
        if (this.player != null && this.player.f() == 3) {
            setState(isPlaying ? 3 : 4);
        }
    }
}
