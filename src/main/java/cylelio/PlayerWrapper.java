/*
 * Gives callers a simpler front over PlayerController and adds progress listeners through a lazily
 * made ProgressUpdater. It also holds one plain tag and a set of int-keyed tags. File paths from
 * playSingle or playList go to loadMedia. loadMedia always asks for autoPlay false, so the
 * controller builds the audio-only player, and the ExoPlayer it returns is handed to the progress
 * updater. Playback controls, state reads, listeners and settings pass straight to the controller.
 */
package cylelio;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.cylelio.DPlayerView.PlayEventListener;

import cylelio.listener.OnProgressListener;
import cylelio.model.PlaylistSettings;
import cylelio.player.EmptyChecks;
import cylelio.player.ProgressUpdater;

import com.google.android.exoplayer2.ExoPlayer;

import java.util.ArrayList;
import java.util.List;

public class PlayerWrapper {

    // 核心控制器
    private final PlayerController playerCore;

    /**
     * Made by the first addPlayerListener. It gets a player only in loadMedia, so if it is created
     * after media loads, it has no player until the next load.
     */
    private ProgressUpdater eventDispatcher;
    private Object tag;
    /**
     * Created on the first setTagForKey; keys are ints.
     */
    private SparseArray<Object> tagMap;

    public PlayerWrapper(Context context) {
        this.playerCore = new PlayerController(context);
    }

    private void loadMedia(List<String> paths) {
        PlaylistSettings mediaConfig = new PlaylistSettings();
        mediaConfig.paths = paths;
        mediaConfig.autoPlay = false;
        // null means no playable item, and the updater keeps whatever player it had.
        ExoPlayer player = playerCore.prepareMedia(mediaConfig);
        if (player != null) {
            if (eventDispatcher != null) {
                eventDispatcher.setPlayer(player);
            }
        }
    }

    public void addPlayerListener(@NonNull OnProgressListener onProgressListener) {
        if (eventDispatcher == null) {
            eventDispatcher = new ProgressUpdater();
        }
        eventDispatcher.addProgressListener(onProgressListener);
    }

    public void addPlayEventListener(@NonNull PlayEventListener playEventListener) {
        playerCore.addPlayEventListener(playEventListener);
    }

    // 当前进度
    public long getCurrentPosition() {
        return playerCore.getCurrentPosition();
    }

    // 获取状态
    public int getState() {
        return playerCore.getState();
    }

    // 缓冲位置
    public long getBufferedPosition() {
        return playerCore.getBufferedPosition();
    }

    public Object getTag() {
        return tag;
    }

    // 按键获取
    public Object getTagByKey(int key) {
        // null when no keyed tag was ever set or the key is absent.
        return tagMap != null ? tagMap.get(key) : null;
    }

    // 单文件播放
    public void playSingle(String filePath) {
        // An empty path is ignored; otherwise it plays as a one-item list.
        if (!EmptyChecks.isNullOrEmpty(filePath)) {
            List<String> paths = new ArrayList<>();
            paths.add(filePath);
           playList(paths);
        }
    }

    public void playList(List<String> filePathList) {
        if (!EmptyChecks.isNullOrEmpty(filePathList)) {
            loadMedia(filePathList);
        }
    }

    public boolean isReady() {
        return playerCore.isReady();
    }

    public boolean isPlaying() {
        return playerCore.isPlaying();
    }

    public void pause() {
        playerCore.pause();
    }

    public void play() {
        playerCore.play();
    }

    public void release() {
        // The updater stops before the controller releases its player. The plain tag is cleared,
        // but keyed tags remain.
        if (eventDispatcher != null) {
            eventDispatcher.stop();
        }
        this.playerCore.release();
        tag = null;
    }

    public void replay() {
        playerCore.replay();
    }

    public void removePlayerListener(OnProgressListener listener) {
        if (eventDispatcher != null) {
            // Before any progress listener was added there is no updater, and this does nothing.
            eventDispatcher.removeProgressListener(listener);
        }
    }

    public void removePlayEventListener(PlayEventListener playEventListener) {
        playerCore.removePlayEventListener(playEventListener);
    }

    public void prepare() {
        playerCore.prepare();
    }

    public void setHttpFactory(okhttp3.Call.Factory httpFactory) {
        playerCore.setHttpFactory(httpFactory);
    }

    public void setMute(final boolean mute) {
        playerCore.setMute(mute);
    }

    public void setSpeed(final float speed) {
        playerCore.setSpeed(speed);
    }

    public void setTagForKey(int key, final Object tag) {
        if (tagMap == null) {
            tagMap = new SparseArray<>();
        }
        // Putting an existing key replaces its earlier value.
        tagMap.put(key, tag);
    }

    public void setTag(final Object tag) {
        this.tag = tag;
    }
}
