package base.app.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.util4.StatusBarInsets;

/**
 * Window style of the host activity: content is laid out under a transparent status bar, and the
 * pages pad their titles by the status bar height themselves.
 */
public class StatusBarHelper {

    /**
     * Called before super.onCreate, once the window exists. From API 23 the status bar is
     * transparent with dark icons; older versions get translucent status and navigation bars.
     * The inset listener logs the bar sizes as the window receives them.
     */
    public static void applyWindowStyle(Activity activity) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        StatusBarInsets.applyInsets(activity);
    }

}
