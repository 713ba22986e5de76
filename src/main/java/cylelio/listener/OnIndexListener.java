package cylelio.listener;

/**
 * Status listener of the player cover (com.cylelio.ui.CoverParentView). A tap on the cover reports
 * the cover's state: 1 (playback failed, retry) or 2 (playback ended, play again).
 */
public interface OnIndexListener {

    /**
     * @param status the cover state that was tapped; 2 asks to resume playback
     */
    void onIndex(int status);
}
