/*
 * Installs a window-insets listener on an activity's decor view. The listener reads the status bar
 * and navigation bar insets, the default display's metrics and the visible window frame, and logs
 * them in one debug line. It then lets the view apply the insets its default way and passes them
 * on unchanged.
 */
package app.util4;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.support.util.Logger2;

public class StatusBarInsets {

    public static void applyInsets(Activity activity) {
        Window window = activity.getWindow();
        // Setting this listener replaces the decor view's own inset handling, which is why the
        // listener calls that handling again below.
        ViewCompat.setOnApplyWindowInsetsListener(window.getDecorView(), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {

                //获取statusBar的高度
                int statusBar = insets.getSystemWindowInsetTop();

                //获取底部navigationBar的高度
                int navigationBar = insets.getSystemWindowInsetBottom();

                WindowManager windowManager = activity.getWindowManager();
                Display d = windowManager.getDefaultDisplay();
                DisplayMetrics realDisplayMetrics = new DisplayMetrics();
                // Sizes come from getMetrics on the default display. r receives the part of the
                // window not covered by system decorations.
                d.getMetrics(realDisplayMetrics);
                Rect r = new Rect();
                v.getWindowVisibleDisplayFrame(r);

                View viewRoot = v.getRootView();
                if (viewRoot instanceof ViewGroup) {
                    for (int i = 0; i < ((ViewGroup) viewRoot).getChildCount(); i++) {
                        View view = ((ViewGroup) viewRoot).getChildAt(i);
                        if (view instanceof ViewGroup) {
                            for (int j = 0; j < ((ViewGroup) view).getChildCount(); j++) {
                                ((ViewGroup) viewRoot).getChildAt(i);
                            }
                        }
                    }
                }

                Logger2.logDebug("thread:" + Thread.currentThread().getName() +
                        ", statusBar:" + statusBar + ", navigationBar:" + navigationBar
                        + " width:" + realDisplayMetrics.widthPixels + " height:" + realDisplayMetrics.heightPixels
                        + " decor width:" + v.getWidth() + " decor height:" + v.getHeight()
                        + " decor rect:" + r.toString());

                // The result of the default handling is discarded, and the original insets are
                // returned to the caller.
                ViewCompat.onApplyWindowInsets(v, insets);

                return insets;
            }
        });

    }
}
