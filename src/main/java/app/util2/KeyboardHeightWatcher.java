/*
 * Detects the on-screen keyboard appearing and disappearing from global layout passes of a watched
 * view. Each pass compares the bottom of the window's visible frame with the first nonzero bottom
 * it recorded. A positive difference is treated as the keyboard height. All registered listeners
 * are notified only when the shown state flips.
 */
package app.util2;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * 键盘活动观察类
 */
public class KeyboardHeightWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * 键盘高度变化事件监听接口
     */
    public interface KeyboardHeightListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();
    }

    // 屏幕显示范围的根布局
    // 一般以最外层为好
    private View rootView;
    /**
     * May hold null and duplicate entries. Nulls are skipped when notifying, and a duplicate is
     * called once per entry.
     */
    private List<KeyboardHeightListener> listeners;
    private boolean keyboardShown;
    private int fullHeight;
    private int keyboardHeight;

    public KeyboardHeightWatcher(View viewToWatch, KeyboardHeightListener listener) {
        this(viewToWatch, false, listener);
    }

    /**
     * keyboardShown sets the starting state. If it is true, the first layout pass with no height
     * difference reports onKeyboardHidden.
     */
    public KeyboardHeightWatcher(View viewToWatch, boolean keyboardShown, KeyboardHeightListener listener) {
        rootView = viewToWatch;
        this.keyboardShown = keyboardShown;

        listeners = new LinkedList<>();
        addListener(listener);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void notifyKeyboardHidden() {
        for (KeyboardHeightListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }

    private void notifyKeyboardShown(int keyboardHeight) {
        // The height is kept after the keyboard hides, so getKeyboardHeight returns the last
        // height shown.
        this.keyboardHeight = keyboardHeight;
        for (KeyboardHeightListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardShown(keyboardHeight);
            }
        }
    }

    public void addListener(KeyboardHeightListener listener) {
        listeners.add(listener);
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    public void removeListener(KeyboardHeightListener listener) {
        listeners.remove(listener);
    }

    /**
     * Changes only the flag and notifies no listener, so it decides which transition the next
     * layout pass reports.
     */
    public void setKeyboardShown(boolean keyboardShown) {
        this.keyboardShown = keyboardShown;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        //获取当前显示的区域
        rootView.getWindowVisibleDisplayFrame(r);

        // 记录首次得到的完整高度，作为计算键盘高度的基准
        if (fullHeight == 0 && r.bottom > 0) {
            fullHeight = r.bottom;
        }
        // Example: a baseline of 1920 and a visible bottom of 1100 give a height of 820. If the
        // baseline was recorded while the frame was already short, a taller frame later gives a
        // negative difference, which counts as hidden.
        int heightDifference = fullHeight - r.bottom;

        if (!keyboardShown && heightDifference > 0) {
            keyboardShown = true;
            notifyKeyboardShown(heightDifference);
        } else if (keyboardShown && heightDifference <= 0) {
            keyboardShown = false;
            notifyKeyboardHidden();
        }
    }
}
