/*
 * Keeps an activity's target view clear of the keyboard by raising its bottom padding. On every
 * global layout of the decor view, and on each forwarded focus change, it compares the screen
 * height with the bottom of the visible window frame. The padding becomes the base padding plus
 * any positive difference.
 */
package app.util2;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import app.support.util.Logger2;

/**
 * 解决键盘事件，遮挡住编辑框的问题，通过加大底部padding解决
 */
public class KeyboardPadder {
    // 伸缩控件的固有或基本的BottomPadding值
    private int basePaddingBottom;
    private View targetView;
    // 当前显示的Activity的根view
    private View decorView;

    public KeyboardPadder(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        final KeyboardPadder keyboardPadder = this;
        // 注册监听
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                KeyboardPadder.onLayoutChanged(keyboardPadder);
            }
        });
    }

    public static void onLayoutChanged(KeyboardPadder keyboardPadder) {
        keyboardPadder.adjustPadding();
    }

    private void adjustPadding() {
        if (this.targetView == null) {
            return;
        }
        Rect r = new Rect();
        //获得当前显示的区域
        decorView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics metric = decorView.getContext().getResources().getDisplayMetrics();
        int screenHeight = metric.heightPixels;

        int heightDifference = screenHeight - r.bottom;
        Logger2.logDebug("diff:" + heightDifference);

        // Example: screen height 1920, visible bottom 1200 and base 16 give 16 + 720 = 736. With
        // no difference, the base of 16 is restored.
        int newPaddingBottom = this.basePaddingBottom;
        if (heightDifference > 0) {
            newPaddingBottom += heightDifference;
        }

        // Only a changed value is written, so layout passes that produce the same padding leave
        // the view untouched.
        if (this.targetView.getPaddingBottom() != newPaddingBottom) {
            targetView.setPadding(
                    targetView.getPaddingLeft(),
                    targetView.getPaddingTop(),
                    targetView.getPaddingRight(),
                    newPaddingBottom);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        Logger2.logDebug("KeyboardListener " + "onWindowFocusChanged " + hasFocus);
        this.adjustPadding();
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
        // The base is captured when the view is set, so later padding changes on the view are not
        // picked up. A null view turns adjustment off.
        this.basePaddingBottom = (targetView != null) ? targetView.getPaddingBottom() : 0;
    }
}
