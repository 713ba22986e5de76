package com.cylelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cylelio.ui.StyledPlayerView;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.quasavik.article.newsdetail.NewsDetailTopVideoView;
import com.quasavik.finance.FinAt;
import com.quasavik.finance.R;
import com.quasavik.finance.TestApp;
import com.quasavik.home.HomeScreen;
import com.quasavik.item.widget.TopImageBottomTextItem;
import com.quasavik.media.CyleLioLiveControlView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import app.util.VideoPlayerManager;
import server.ContentServer;

/**
 * A video article opened from the video or live tab plays the
 * stand-in's generated stream in the real ExoPlayer through VideoPlayerManager, DPlayerView and
 * PlayerController. No decoder exists here, so the track is unsupported and no frame is drawn, but
 * the player loads, reaches READY and plays on its clock. ExoPlayer's threads time their work by
 * the Android clock, which Robolectric moves only when told, so these tests move it (play).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlaybackTest {

    /** The player is kept statically, one a process; no test leaves one for the next. */
    @After
    public void releasePlayer() {
        VideoPlayerManager.getInstance().releaseAll();
    }

    @Test
    public void videoRowTapPlaysTheStandInStreamAndTheControlsPauseAndPlay() {
        FinAt finAt = TestApp.startFinAt();
        View root = TestApp.content(finAt);
        NewsDetailTopVideoView top = openFirstRow(root, R.id.home_video);
        assertEquals("视频｜三分钟看懂降准对你的影响",
                text(top, R.id.newsdetail_video_bottomtitle));
        assertEquals("03:05", text(top, R.id.newsdetail_video_duration));
        // A plain video waits for the tap on its thumbnail.
        assertNull(TestApp.findFirst(top, DPlayerView.class));

        setNetwork(finAt, true);
        top.findViewById(R.id.newsdetail_video_thumb).performClick();
        DPlayerView playerView = TestApp.findFirst(top, DPlayerView.class);
        assertNotNull(playerView);
        assertSame(top.findViewById(R.id.newsdetail_video_root), playerView.getParent());
        Player player = player(playerView);
        assertEquals(ContentServer.baseUrl() + "media/v07.mp4",
                player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(play(player::isPlaying));
        assertEquals(185_000, player.getDuration());
        assertEquals(3, playerView.getPlayState());

        // A tap on the video shows the control bar; its middle button pauses, then plays again.
        playerView.findViewById(R.id.player_view).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, playerView.findViewById(R.id.exo_controller).getVisibility());
        ImageView middle = playerView.findViewById(R.id.exo_middle_play_pause);
        assertEquals(R.drawable.video_middle_pause, shadowOf(middle.getDrawable()).getCreatedFromResId());
        middle.performClick();
        assertTrue(play(() -> !player.isPlaying()));
        assertEquals(4, playerView.getPlayState());
        assertEquals(R.drawable.video_middle_play, shadowOf(middle.getDrawable()).getCreatedFromResId());
        // The player's own thread takes the pause in a little later, and its clock runs until
        // then; a message sent through that thread comes back after it.
        AtomicBoolean pauseTaken = new AtomicBoolean();
        ((ExoPlayer) player).createMessage((type, payload) -> pauseTaken.set(true))
                .setLooper(Looper.getMainLooper()).send();
        assertTrue(play(pauseTaken::get));
        long pausedAt = player.getCurrentPosition();
        advance(1000);
        assertEquals(pausedAt, player.getCurrentPosition());
        middle.performClick();
        assertTrue(play(player::isPlaying));
        assertEquals(3, playerView.getPlayState());
    }

    @Test
    public void fullScreenTogglesAndFinAtPausePausesAndBackReleases() {
        FinAt finAt = TestApp.startFinAt();
        View root = TestApp.content(finAt);
        setNetwork(finAt, true);
        NewsDetailTopVideoView top = openFirstRow(root, R.id.home_video);
        top.findViewById(R.id.newsdetail_video_thumb).performClick();
        DPlayerView playerView = TestApp.findFirst(top, DPlayerView.class);
        Player player = player(playerView);
        assertTrue(play(player::isPlaying));

        // Full screen moves the video over the whole activity in landscape; Back brings it home.
        View video = playerView.findViewById(R.id.player_view);
        video.performClick();
        ImageView toggle = playerView.findViewById(R.id.exo_fullscreen_toggle);
        toggle.performClick();
        assertTrue(playerView.isFullScreen());
        assertSame(finAt.findViewById(android.R.id.content), video.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, finAt.getRequestedOrientation());
        assertEquals(R.drawable.video_to_normal, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        assertTrue(player.isPlaying());
        // A drag up on its left half sets the window's brightness, which leaving by Back hands back.
        float x = video.getWidth() / 4f;
        HomeScreen.drag(video, x, video.getHeight() * 0.7f, x, video.getHeight() * 0.3f, false);
        assertTrue(finAt.getWindow().getAttributes().screenBrightness >= 0);
        finAt.onBackPressed();
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, finAt.getWindow().getAttributes().screenBrightness, 0f);
        assertFalse(playerView.isFullScreen());
        assertNotNull(TestApp.findFirst(root, NewsDetailTopVideoView.class));
        assertSame(playerView, video.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, finAt.getRequestedOrientation());
        assertEquals(R.drawable.video_to_full, shadowOf(toggle.getDrawable()).getCreatedFromResId());

        // FinAt's pause pauses the video (VideoPlayerManager.pausePlayer -> DPlayerView.pause).
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(finAt);
        assertTrue(play(() -> !player.isPlaying()));
        assertEquals(4, playerView.getPlayState());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(finAt);

        // The next Back leaves the page, which releases the player and takes its view out.
        finAt.onBackPressed();
        TestApp.idle(300);
        assertFalse(VideoPlayerManager.getInstance().hasPlayerView());
        assertNull(playerView.getParent());
        assertEquals(7, playerView.getPlayState());
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }

    @Test
    public void liveRowShowsTheLiveLabelAndStartsAtOnce() {
        FinAt finAt = TestApp.startFinAt();
        View root = TestApp.content(finAt);
        setNetwork(finAt, true);
        NewsDetailTopVideoView top = openFirstRow(root, R.id.home_live);
        assertEquals(finAt.getString(R.string.video_live), text(top, R.id.newsdetail_video_live_top));
        assertEquals(View.INVISIBLE, top.findViewById(R.id.newsdetail_video_duration).getVisibility());

        // No tap: the live player is there with live controls (no time bar).
        DPlayerView playerView = TestApp.findFirst(top, DPlayerView.class);
        assertNotNull(playerView);
        assertTrue(playerView.findViewById(R.id.exo_controller) instanceof CyleLioLiveControlView);
        assertEquals(View.GONE, playerView.findViewById(R.id.exo_progress).getVisibility());
        Player player = player(playerView);
        assertEquals(ContentServer.baseUrl() + "media/live09.m3u8",
                player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(play(player::isPlaying));
        assertTrue(player.isCurrentMediaItemLive());

        // The live controls drive the player: their middle button pauses the stream.
        playerView.findViewById(R.id.player_view).performClick();
        ShadowLooper.idleMainLooper();
        playerView.findViewById(R.id.exo_middle_play_pause).performClick();
        assertTrue(play(() -> !player.isPlaying()));
    }

    @Test
    public void offlineTapShowsNoNetworkAndAFailedStreamOffersRetry() {
        FinAt finAt = TestApp.startFinAt();
        View root = TestApp.content(finAt);
        // The second video (v08.mp4), which no other test plays: played video stays in the
        // player's disk cache for the process, and would play from there.
        NewsDetailTopVideoView top = openRow(root, R.id.home_video, 1);
        View thumb = top.findViewById(R.id.newsdetail_video_thumb);

        // Offline: the toast, and no player.
        setNetwork(finAt, false);
        thumb.performClick();
        assertEquals(finAt.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertFalse(VideoPlayerManager.getInstance().hasPlayerView());

        // The stream can't be had: the player fails and its cover offers a retry, which plays
        // once the stream is back.
        setNetwork(finAt, true);
        ContentServer.stop();
        try {
            thumb.performClick();
            DPlayerView playerView = TestApp.findFirst(top, DPlayerView.class);
            Player player = player(playerView);
            assertTrue(play(() -> player.getPlayerError() != null, 30_000));
            View cover = playerView.findViewById(R.id.exo_cover);
            assertEquals(View.VISIBLE, cover.getVisibility());
            assertEquals(finAt.getString(R.string.video_retry), text(cover, R.id.exo_cover_text));
        } finally {
            TestApp.startServer();
        }
        DPlayerView playerView = TestApp.findFirst(top, DPlayerView.class);
        Player player = player(playerView);
        playerView.findViewById(R.id.exo_cover).performClick();
        assertTrue(play(player::isPlaying));
        assertEquals(View.INVISIBLE, playerView.findViewById(R.id.exo_cover).getVisibility());
    }

    // ---- helpers ----

    private static NewsDetailTopVideoView openFirstRow(View root, int tabId) {
        return openRow(root, tabId, 0);
    }

    /** Taps the tab, then its row at index, and waits for the article's top video. */
    private static NewsDetailTopVideoView openRow(View root, int tabId, int index) {
        root.findViewById(tabId).performClick();
        assertTrue(TestApp.waitFor(() -> TestApp.findAll(root, TopImageBottomTextItem.class).size() > index, 15000));
        TestApp.findAll(root, TopImageBottomTextItem.class).get(index).performClick();
        assertTrue(TestApp.waitFor(() -> TestApp.findFirst(root, NewsDetailTopVideoView.class) != null, 15000));
        return TestApp.findFirst(root, NewsDetailTopVideoView.class);
    }

    /**
     * The device's network with or without internet access. Robolectric's default network has
     * none, which is what NetworkUtil.checkNetwork reads.
     */
    private static void setNetwork(FinAt finAt, boolean internet) {
        ConnectivityManager manager = finAt.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (internet) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    private static Player player(DPlayerView playerView) {
        Player player = ((StyledPlayerView) playerView.findViewById(R.id.player_view)).getPlayer();
        assertNotNull(player);
        return player;
    }

    private static boolean play(BooleanSupplier condition) {
        return play(condition, 10_000);
    }

    /**
     * Moves the clock on in 50 ms steps (up to clockMillis on it), giving the player's threads real
     * time to work between steps, until the condition holds (at most 30 s of real time).
     */
    private static boolean play(BooleanSupplier condition, long clockMillis) {
        long realEnd = System.currentTimeMillis() + 30_000;
        for (long clock = 0; System.currentTimeMillis() < realEnd; clock += 50) {
            if (clock < clockMillis) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            } else {
                ShadowLooper.idleMainLooper();
            }
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep(10);
        }
        return false;
    }

    /** Moves the clock on by clockMillis as play does. */
    private static void advance(long clockMillis) {
        for (long clock = 0; clock < clockMillis; clock += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            sleep(10);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static String text(View parent, int id) {
        return String.valueOf(((TextView) parent.findViewById(id)).getText());
    }
}
