/*
 * Moves a detail view into fullscreen and back, restoring the scroll position afterwards. attach
 * wraps the root in a new FrameLayout, records the listener's current scroll Y, and asks
 * FullscreenHelper for fullscreen orientation and view. release undoes both calls, drops the
 * helper and container, and posts the saved position back on the main looper. A later attach
 * therefore creates a fresh helper.
 */
package app.article;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import cylelio.player.FullscreenHelper;

public class DetailScrollController {
    private FullscreenHelper loader;
    private FrameLayout container;

    // 进入全屏前记录的滚动位置，退出全屏后回调恢复
    private int scrollY;

    public void release() {
        if (container == null || loader == null) return;
        loader.setFullscreenOrientation(false, true);
        loader.setFullscreenView(container, false);
        loader = null;
        // Emptying the container detaches detailRoot, so its parent becomes null and a later
        // attach passes its parent check.
        container.removeAllViews();
        container = null;
        // For example, a saved scrollY of 480 makes the listener receive (0, 480) on the main
        // thread. A saved 0 posts nothing.
        if (scrollY != 0) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (scrollListener != null) {
                        scrollListener.onScrollYChanged(0, scrollY);
                    }
                    scrollY = 0;
                }
            });
        }
    }

    public void attach(Activity activity, View detailRoot) {
        if (container != null) return;
        if (detailRoot == null) return;
        // A view that already has a parent cannot be added to the new container, so attach does
        // nothing in that case.
        if (detailRoot.getParent() != null) return;

        if (loader == null) {
            loader = new FullscreenHelper(activity);
        }
        if (scrollListener != null) {
            scrollY = scrollListener.getCurrentScrollY();
        }

        container = new FrameLayout(activity);
        container.addView(detailRoot);
        loader.setFullscreenOrientation(true, true);
        loader.setFullscreenView(container, true);

    }

    private ScrollYListener scrollListener;

    public void setScrollListener(ScrollYListener detailScrollYInterface) {
        scrollListener = detailScrollYInterface;
    }

    public interface ScrollYListener {
        int getCurrentScrollY();

        void onScrollYChanged(int newY, int oldY);
    }

}
