/*
 * Fakes a tap on a view by building a down event and an up event at the same point and handing
 * them straight to the view's onTouchEvent.
 */
package app.util2;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.support.util.Logger2;

/**
 * 触摸操作模拟类
 */
public class TouchSimulator {
    /**
     * 模拟点击操作
     *
     * @param view 目标view
     * @param x    相对目标view坐标X
     * @param y    相对目标view坐标Y
     */
    public static void simulateClick(View view, float x, float y) {
        if (view == null) {
            return;
        }

        Logger2.logDebug("正在模拟点击操作：p->" + x + "," + y);
        long now = SystemClock.uptimeMillis();

        MotionEvent evDown = MotionEvent.obtain(now, now,
                MotionEvent.ACTION_DOWN, x, y, 0);
        // Calling onTouchEvent directly skips dispatchTouchEvent, so touch listeners and child
        // views never see these events.
        view.onTouchEvent(evDown);
        //模拟点击
        MotionEvent evUp = MotionEvent.obtain(now, now + 90,
                MotionEvent.ACTION_UP, x, y, 0);
        view.onTouchEvent(evUp);
        // Both events are recycled only after both have been delivered. The up event is stamped 90
        // ms after the down.
        evDown.recycle();
        evUp.recycle();
    }
}
