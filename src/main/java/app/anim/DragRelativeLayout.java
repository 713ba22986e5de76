/*
 * RelativeLayout base that follows a single touch gesture and exposes it through empty hooks for
 * subclasses. onTouchEvent writes down, move and up positions into public fields and accumulates
 * how far the finger travelled. Once that total exceeds the touch slop, it flags dragging and
 * calls onDragStart; onRelease receives that flag at the end. init caches a shared Paint and
 * BitmapLoader for drawing, and refresh asks for a redraw from whichever thread calls it.
 */
package app.anim;

import android.content.Context;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import app.image.compress.BitmapLoader;
import app.support.util.ScreenUtils;
import app.ui.text.TextSizer;
import app.util2.ThreadUtil;

public class DragRelativeLayout extends RelativeLayout {
    public int centerX;
    public int centerY;
    public int width;
    public int height;
    public BitmapLoader config;
    public float currentX;
    public float currentY;

    public float upX;
    public float upY;

    public float lastX;
    public float lastY;
    public int totalDx;
    public int totalDy;
    public boolean dragging;
    public float downX;
    public float downY;

    public Paint paint;

    public int getSlop() {
        return ScreenUtils.getTouchSlop(getContext());
    }

    public DragRelativeLayout(Context context) {
        this(context, -1, -1);
    }

    public DragRelativeLayout(Context context, int i, int i2) {
        super(context);
        init(i, i2);
    }

    private void init(int i, int i2) {
        // RelativeLayout, like other ViewGroups, skips onDraw unless this flag is cleared.
        setWillNotDraw(false);
        setLayoutParams(new RelativeLayout.LayoutParams(i, i2));
        paint = TextSizer.getInstance(getContext()).getPaint();
        config = BitmapLoader.getInstance();
        width = i;
        height = i2;
        centerX = i / 2;
        // With the default -1 (MATCH_PARENT) these hold layout constants, not pixels; -1 / 2
        // truncates to 0.
        centerY = i2 / 2;
    }

    public void refresh() {
        // Off the UI thread invalidate is not allowed, so postInvalidate queues the redraw
        // instead.
        if (ThreadUtil.isMainThread()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Actions 0 to 3 are down, up, move and cancel; anything else, e.g. a second pointer, is
        // ignored. A down clears every counter and the dragging flag.
        if (action == 0) {
            this.downX = motionEvent.getX();
            this.downY = motionEvent.getY();
            this.lastX = this.downX;
            this.lastY = this.downY;
            this.totalDx = 0;
            this.totalDy = 0;
            this.dragging = false;
            onPress(this.downX, this.downY);
        } else if (action == 1) {
            this.upX = motionEvent.getX();
            this.upY = motionEvent.getY();
            onRelease(this.dragging, this.upX, this.upY);
            // The click fires on each up, after onRelease, whether or not the gesture dragged.
            performClick();
        } else if (action == 2) {
            this.currentX = motionEvent.getX();
            this.currentY = motionEvent.getY();
            // Totals sum absolute steps, so 5 px down then 5 px up counts 10. Each step is
            // truncated to int, so a 0.4 px move from 0 leaves the total at 0.
            this.totalDx = (int) (this.totalDx + Math.abs(this.currentX - this.lastX));
            this.totalDy = (int) (this.totalDy + Math.abs(this.currentY - this.lastY));
            // The comparison is strict, and once set, dragging stays true until the next down, so
            // onDragStart runs at most once per gesture.
            if (!this.dragging && (this.totalDx > getSlop() || this.totalDy > getSlop())) {
                this.dragging = true;
                onDragStart();
            }
            this.lastX = this.currentX;
            this.lastY = this.currentY;
        } else if (action == 3) {
            onCancel();
        }
        // Consuming every event keeps the rest of the gesture routed to this view.
        return true;
    }

    public void onCancel() {
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    public void onPress(float f, float f2) {
    }

    public void onDragStart() {
    }

    public void onRelease(boolean z, float f, float f2) {
    }
}
