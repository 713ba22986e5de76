package cylelio.listener;

/**
 * Receives the playback progress that cylelio.player.ProgressUpdater polls from the player.
 */
public interface OnProgressListener {

    /**
     * @param position         current position in ms
     * @param bufferedPosition buffered position in ms
     * @param duration         duration in ms, or C.TIME_UNSET while unknown
     */
    void onProgress(long position, long bufferedPosition, long duration);
}
