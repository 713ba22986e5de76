/*
 * Switches an activity's window in and out of immersive full screen, choosing the path by API
 * level. On API 30 and up it hides and shows the system bars through the window's insets
 * controller. Below that it sets FLAG_FULLSCREEN and the older system UI visibility flags. Only
 * the older path keeps state: it saves the decor view's flags on the first hide so a later show
 * can put them back.
 */
package cylelio.player;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

/**
 * Hides the status and navigation bars of an activity for full-screen playback, and shows them
 * again.
 */
public class SystemUiController {

    private final Activity activity;

    /**
     * System UI flags before hiding (below API 30), restored on showing.
     */
    private int savedSystemUiVisibility;
    private boolean hidden;

    public SystemUiController(Activity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("deprecation")
    public void setFullscreen(boolean fullscreen) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 30) {
            WindowInsetsController controller = window.getInsetsController();
            // Without an insets controller the call returns and leaves the bars unchanged.
            if (controller == null) {
                return;
            }
            if (fullscreen) {
                // Bars swiped in come back only for a moment.
                controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                controller.hide(WindowInsets.Type.systemBars());
            } else {
                controller.show(WindowInsets.Type.systemBars());
            }
            return;
        }
        View decorView = window.getDecorView();
        if (fullscreen) {
            // Repeated full-screen calls keep the first saved flags, so a show restores the flags
            // from before full screen, not the immersive ones set below.
            if (!hidden) {
                savedSystemUiVisibility = decorView.getSystemUiVisibility();
                hidden = true;
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // A show with no earlier hide leaves the decor view's flags alone and only clears
            // FLAG_FULLSCREEN.
            if (hidden) {
                decorView.setSystemUiVisibility(savedSystemUiVisibility);
                hidden = false;
            }
        }
    }
}
