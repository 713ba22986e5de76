package cylelio;

import com.cylelio.DPlayerView.PlayEventListener;

/**
 * Its only method accepts any listener, null included, and does nothing.
 */
public final class PlayerUtil {

    /**
     * Callback point containing no operation.
     *
     * @param playEventListener ignored
     */
    public static void noOpPlayEvent(PlayEventListener playEventListener) {
        // Do nothing.
    }
}
