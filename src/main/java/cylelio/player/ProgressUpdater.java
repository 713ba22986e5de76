package cylelio.player;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlayer;

import cylelio.listener.OnProgressListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Polls the player's position on the main thread while it has a player and listeners, and hands
 * it to the progress listeners.
 */
public class ProgressUpdater {

    // 刷新间隔
    private static final long UPDATE_INTERVAL_MS = 500;

    private final Handler handler;
    private final CopyOnWriteArrayList<OnProgressListener> listeners;
    private final Runnable updateRunnable = this::update;
    @Nullable
    private ExoPlayer player;

    public ProgressUpdater() {
        handler = new Handler(Looper.getMainLooper());
        listeners = new CopyOnWriteArrayList<>();
    }

    public void setPlayer(@Nullable ExoPlayer player) {
        this.player = player;
        schedule();
    }

    public void addProgressListener(OnProgressListener listener) {
        // A listener added twice is still called once per update.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        schedule();
    }

    public void removeProgressListener(OnProgressListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            handler.removeCallbacks(updateRunnable);
        }
    }

    /**
     * Stops polling and drops the player; the listeners stay for a later setPlayer.
     */
    public void stop() {
        handler.removeCallbacks(updateRunnable);
        player = null;
    }

    private void schedule() {
        handler.removeCallbacks(updateRunnable);
        if (player != null && !listeners.isEmpty()) {
            handler.post(updateRunnable);
        }
    }

    private void update() {
        ExoPlayer player = this.player;
        if (player == null || listeners.isEmpty()) {
            return;
        }
        long position = player.getCurrentPosition();
        long bufferedPosition = player.getBufferedPosition();
        long duration = player.getDuration();
        for (OnProgressListener listener : listeners) {
            listener.onProgress(position, bufferedPosition, duration);
        }
        handler.postDelayed(updateRunnable, UPDATE_INTERVAL_MS);
    }
}
