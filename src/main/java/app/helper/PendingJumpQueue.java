/*
 * Holds jumps in a static list until flushPendingJumps finds RootView.mainView set. It then
 * replays them in insertion order and empties the list.
 */
package app.helper;

import androidx.annotation.NonNull;

import app.util3.EmptyUtils;
import com.quasavik.core.RootView;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存跳转任务，待 RootView 可用后再处理跳转
 */
public class PendingJumpQueue {
    private static List<PendingJump> pendingJumps;

    public static void addPendingJump(@NonNull PendingJump jumpToPageTaskBean) {
        if (pendingJumps == null) {
            pendingJumps = new ArrayList<>();
        }
        // PendingJump does not override equals, so only the very same instance counts as a
        // duplicate; an equal-looking new instance is queued again.
        if (pendingJumps.contains(jumpToPageTaskBean)) {
            return;
        }
        pendingJumps.add(jumpToPageTaskBean);
    }

    public static void flushPendingJumps() {
        // With mainView still null, nothing runs and every queued jump stays for the next flush.
        if (!EmptyUtils.isEmptyList(pendingJumps) && RootView.mainView != null) {
            for (PendingJump pendingJump : pendingJumps) {
                RootView.mainView. jumpTo(
                        PendingJump.getViewId(pendingJump),
                        PendingJump.getData(pendingJump)
                );
            }
            // The list is cleared only after every jump has been handed to mainView.
            pendingJumps.clear();
        }
    }

    public static class PendingJump {
        private final int viewId;
        private final Object data;

        public PendingJump(int vid, Object data) {
            this.viewId = vid;
            this.data = data;
        }

        public static int getViewId(PendingJump pendingJump) {
            return pendingJump.viewId;
        }
        public static Object getData(PendingJump pendingJump) {
            return pendingJump.data;
        }

    }
}
