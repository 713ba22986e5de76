package cylelio.player;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;

/**
 * Reads window values of the player's current timeline.
 */
public final class WindowUtil {

    private WindowUtil() {
    }

    /**
     * Duration of the player's current window, in ms. C.TIME_UNSET while the timeline is empty or
     * the duration is not known yet (a live stream, or before preparation).
     *
     * @param window reused by the caller to avoid allocations
     */
    public static long getWindowDurationMs(Player player, Timeline.Window window) {
        Timeline timeline = player.getCurrentTimeline();
        if (timeline.isEmpty()) {
            return C.TIME_UNSET;
        }
        return timeline.getWindow(player.getCurrentMediaItemIndex(), window).getDurationMs();
    }
}
