/*
 * Stacks its children in one vertical column and scrolls them as a single page, passing scroll
 * distance and fling velocity between its own scroll position and children that scroll themselves.
 * onLayout places the visible children and computes scrollRange, the limit that scrollBy and
 * scrollTo clamp to. Drags that start on a child that is not a DetailScrollable are tracked in
 * dispatchTouchEvent, and on release they become a fling on scroller, run frame by frame by
 * FlingRunnable. When that fling crosses the top of the next scrollable child, scrollInternal
 * hands the overshoot and the remaining velocity to that child. Nested-scroll callbacks split each
 * child's delta between this container and the child, and flingScroller mirrors the fling so its
 * velocity can be handed to a neighbour. Children report their own scrolls and height changes back
 * through listeners registered when they are added.
 */
package com.talvotia.newsdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;

import app.detail.scroll.DetailScrollable;
import app.detail.scroll.OnDetailScrollListener;

public class DetailScrollView extends ViewGroup implements NestedScrollingParent2, OnDetailScrollListener, DetailWebViewBase.OnHeightChangedListener {
    /**
     * Direction codes. FLING_DOWN goes with positive velocity, so scrollY grows. FLING_UP goes
     * with negative velocity. FLING_NONE is set whenever animations are aborted.
     */
    private static final int FLING_DOWN = 0x00000011;
    private static final int FLING_UP = 0x00000012;
    private static final int FLING_NONE = 0x00000000;
    private final int touchSlop;
    private final int maxFlingVelocity;
    private final int minFlingVelocity;
    private final NestedScrollingParentHelper nestedScrollHelper = new NestedScrollingParentHelper(this);
    /**
     * Drives this container's own fling. Its currY is an absolute scrollY for this view, started
     * from getScrollY() in flingContent.
     */
    private final OverScroller scroller = new OverScroller(getContext()); //增加惯性
    /**
     * Runs alongside scroller, or alongside a child's nested fling, starting from 0. It is read
     * only for its current velocity, which is passed to a child's startFling at a handoff.
     */
    private final OverScroller flingScroller = new OverScroller(getContext());
    private final DetailScrollView.FlingRunnable flingRunnable;
    /**
     * Chooses which way getNextScrollableChild searches and which sign getScrollerVelocity
     * returns.
     */
    private int flingDirection;
    private int lastTouchY;
    private int activePointerId;
    /**
     * True between a down event and an up or cancel event. While it is set, getScrollPosition
     * returns 0 and scrollToPosition does nothing.
     */
    private boolean touchActive;
    /**
     * Set once a move passes the touch slop over a child that is not a DetailScrollable. From then
     * on, moves scroll this container directly.
     */
    private boolean beingDragged;
    /**
     * Total height of the visible children plus their vertical margins, minus this view's height,
     * floored at 0. It is recomputed in each onLayout. For example, children of 600 and 1500 in a
     * view 1000 tall give 1100.
     */
    private int scrollRange;
    private VelocityTracker velocityTracker;

    public DetailScrollView(@NonNull Context context) {
        this(context, null);
    }

    public DetailScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Reads the scaled slop and fling limits once. Clearing willNotDraw lets the view's own draw
     * pass run, and that pass draws the vertical scrollbar enabled on the next line.
     */
    public DetailScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        flingRunnable = new DetailScrollView.FlingRunnable();
        flingDirection = FLING_NONE;
        activePointerId = -1;

        setWillNotDraw(false);
        setVerticalScrollBarEnabled(true);
    }

    /**
     * Static accessor that FlingRunnable uses to read this view's scroller.
     */
    public static OverScroller getScroller(DetailScrollView scrollView){
        return scrollView.scroller;
    }

    /**
     * Applies one fling frame's absolute Y through the inertia path of scrollInternal.
     */
    public static void scrollFromFling(DetailScrollView scrollView, int x ,int y){
        scrollView.scrollWithInertia(x, y);
    }

    /**
     * 查询上一个滑动布局
     */
    private View findPreviousScrollableChild(@NonNull View parent) {
        // Walks from the last child up to the first, so it returns the nearest child above parent
        // that can still scroll toward its top, or null if there is none.
        return findScrollableChild(parent, getChildCount() - 1, 0, -1);
    }

    /**
     * 查询下一个滑动布局
     */
    private View findNextScrollableChild(@NonNull View parent) {
        // Walks from the first child down, so it returns the nearest child below parent that can
        // still scroll toward its bottom.
        return findScrollableChild(parent, 0, getChildCount(), 1);
    }

    /**
     * Finds the child that an ongoing fling should pass into. When flinging down, this is the
     * first child whose top is at or below scrollY and that can scroll down. Otherwise it is the
     * lowest child whose top is at or above scrollY and that can scroll up. For example, with tops
     * 0, 1000 and 2000 and scrollY 1500, down picks the child at 2000 and up picks the child at
     * 1000. FLING_NONE is searched as if flinging up.
     */
    private View getNextScrollableChild() {
        try {
            boolean flingDown = flingDirection == DetailScrollView.FLING_DOWN;

            int scrollY = getScrollY();
            int i = flingDown ? 0 : getChildCount() - 1;
            int end = flingDown ? getChildCount() : 0;
            // When flinging down, the loop runs while i < end. Otherwise end is 0, so the loop
            // runs while i >= 0.
            while (flingDown == (i < end)) {
                View child = getChildAt(i);
                if (flingDown ? child.getTop() >= scrollY : child.getTop() <= scrollY) {
                    boolean find = false;
                    if (child.canScrollVertically(flingDown ? 1 : -1)) {
                        find = true;
                    }

                    if (find) {
                        return child;
                    }
                }
                if (flingDown) {
                    i += 1;
                } else {
                    i += -1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * settled is tested before the target is marked, so the target itself is never returned, only
     * a later child in walk order. The result is null when target is not a child or when no later
     * child can scroll in that direction.
     */
    private View findScrollableChild(@NonNull View target, int start, int end, int direction) {
        boolean settled = false;

        try{
            for(int i = start; direction > 0 == i < end; i += direction > 0 ? 1 : -1) {
                View child = getChildAt(i);
                if (settled && child.canScrollVertically(direction)) {
                    return child;
                }
                if (child == target) {
                    settled = true;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Advances the scroller and returns its current speed, signed by flingDirection. The ternary
     * makes the result >= 0 for FLING_DOWN and <= 0 for FLING_UP. The result is 0 once the
     * scroller has finished or been aborted.
     */
    private int getScrollerVelocity(@NonNull OverScroller scroller) {
        if (scroller.computeScrollOffset()) {
            int velocityY = (int) scroller.getCurrVelocity();
            return (this.flingDirection == DetailScrollView.FLING_DOWN ? velocityY <= 0 : this.flingDirection == DetailScrollView.FLING_UP && velocityY >= 0) ? -velocityY : velocityY;
        } else {
            return 0;
        }
    }

    /**
     * x and y are in content coordinates, since the caller adds scrollY. The first child whose
     * bounds contain the point decides the result, and the bounds include both edges. The result
     * is false when no child contains the point.
     */
    private boolean isPointOnNonNestedChild(int x, int y) {
        try{
            for(int i = 0; i < getChildCount(); ++i) {
                View child = this.getChildAt(i);
                if (x >= child.getLeft() && x <= child.getRight() && y >= child.getTop() && y <= child.getBottom()) {
                    return !(child instanceof DetailScrollable);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Velocities below the minimum are dropped. Others are clamped to the maximum; for example,
     * with a maximum of 8000, a velocity of -9000 becomes -8000 and sets FLING_UP. The Y limits of
     * the fling are unbounded, because scrollTo does the clamping on each frame.
     */
    private void flingContent(float velocityY) {
        try{
            if (Math.abs(velocityY) < minFlingVelocity) {
                return;
            }
            velocityY = Math.max(-maxFlingVelocity, Math.min(velocityY, maxFlingVelocity));
            flingDirection = velocityY > 0 ? DetailScrollView.FLING_DOWN : DetailScrollView.FLING_UP;
            scroller.fling(0, getScrollY(), 1, (int) velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
            // Starts the mirror fling at the same velocity, so a later handoff can read the
            // velocity that remains.
            flingOverScroller(velocityY);
            // Removing any queued runnable first keeps only one frame callback pending.
            this.removeCallbacks(this.flingRunnable);
            this.postOnAnimation(this.flingRunnable);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stops every fling, resets the scrollable children, and returns the container and every child
     * to scroll position 0.
     */
    private void resetScrollPosition() {
        this.abortAnimations();
        this.scrollTo(0, 0);

        for(int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            child.scrollTo(0, 0);
        }

    }

    private void abortAnimations() {
        this.abortAnimationsExcept(null);
    }

    /**
     * 停止所有滑动
     */
    private void abortAnimationsExcept(View except) {
        // Called with the child that is scrolling itself, from onDetailViewScrolled, so that child
        // keeps its motion while the container's flings and every other DetailScrollable are
        // reset.
        flingDirection = FLING_NONE;
        flingScroller.abortAnimation();
        scroller.abortAnimation();

        for(int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            if (child != except && child instanceof DetailScrollable) {
                DetailScrollable scrollable = (DetailScrollable)child;
                scrollable.reset();
            }
        }

    }

    private void scrollWithInertia(int x, int y) {
        scrollInternal(x, y, true);
    }

    /**
     * The inertia path handles one fling frame, where y is scroller's absolute Y. If that y
     * crosses the top of the next scrollable child in the fling direction, the container stops at
     * that top, the child is scrolled by the overshoot, and the child is started on a fling with
     * the remaining velocity. For example, with the next top at 2000 and y 2150 going down, this
     * view scrolls to 2000 and the child scrolls by 150. Aborting scroller ends the FlingRunnable
     * loop on its next frame.
     */
    private void scrollInternal(int x, int y, boolean withInertia) {
        try {
            awakenScrollBars();
            if (withInertia) {
                y = Math.max(y, 0);
                int velocityY = getScrollerVelocity(scroller);
                View next = getNextScrollableChild();
                if (next != null) {
                    if (flingDirection == DetailScrollView.FLING_DOWN) {
                        if (y > next.getTop()) {
                            scroller.computeScrollOffset();
                            velocityY = getScrollerVelocity(scroller);
                            scroller.abortAnimation();
                            scrollTo(x, next.getTop());
                            next.scrollBy(0, y - next.getTop());
                            if (next instanceof DetailScrollable) {
                                ((DetailScrollable) next).startFling(velocityY);
                            }
                            return;
                        }
                    } else if (flingDirection == DetailScrollView.FLING_UP && y < next.getTop()) {
                        scroller.computeScrollOffset();
                        velocityY = getScrollerVelocity(scroller);
                        scroller.abortAnimation();
                        scrollTo(x, next.getTop());
                        next.scrollBy(0, y - next.getTop());
                        if (next instanceof DetailScrollable) {
                            ((DetailScrollable) next).startFling(velocityY);
                        }
                        return;
                    }
                }

                // No handoff this frame. scrollTo clamps y to [0, scrollRange], and flingScroller
                // is restarted at the current velocity so the two scrollers stay in step.
                scrollTo(x, y);
                if (scroller.computeScrollOffset()) {
                    flingOverScroller(velocityY);
                }
            } else {
                // The non-inertia path clamps y to [0, scrollRange] directly.
                y = Math.min(Math.max(y, 0), scrollRange);
                scrollTo(x, y);
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Registers this view as scroll listener for DetailScrollable children and as height listener
     * for DetailWebViewBase children. Both addView overrides and onFinishInflate call it.
     */
    private void setChildListener(View child) {
        if (child != null) {
            if (child instanceof DetailScrollable) {
                ((DetailScrollable)child).setOnDetailScrollListener(this);
            }

            if (child instanceof DetailWebViewBase) {
                ((DetailWebViewBase)child).setOnHeightChangedListener(this);
            }
        }

    }

    /**
     * Starts from 0 with no bounds, because only the velocity it reports later is used.
     */
    private void flingOverScroller(float velocityY) {
        try{
            flingScroller.abortAnimation();
            flingScroller.fling(0, 0, 0, (int) velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int nestedScrollAxes, int type) {
        // Accepts any nested scroll that has a vertical component, for both touch and non-touch
        // (fling) types.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    /**
     * Acts only when a web view grows while it can still scroll down and its bottom sits above the
     * viewport bottom. If it lies wholly above the viewport, it is scrolled to its range end.
     * Otherwise it is partly visible, and everything is reset to the top. For example, with
     * scrollY 3000 and height 1000, a bottom of 2500 takes the first branch and a bottom of 3500
     * takes the reset.
     */
    @Override
    public void onHeightChanged(@NonNull DetailWebViewBase view, boolean increase) {
        if (increase) {
            if (view.canScrollVertically(1) && view.getBottom() < getScrollY() + getHeight()) {
                if (view.getBottom() <= getScrollY()) {
                    view.scrollTo(0, view.getScrollRange());
                } else {
                    resetScrollPosition();
                }
            }
        }

    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        super.addView(child, index, params);
        // The child is added before its listeners are set, so the child is attached when it gets
        // them.
        setChildListener(child);
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        setChildListener(child);
    }

    @Override
    public void onDetailScrollStart() {
        // Shows the scrollbar when a child begins scrolling.
        awakenScrollBars();
    }

    @Override
    public void onDetailViewScrolled(View child) {
        // A child scrolling on its own stops the container's flings and resets its siblings.
        abortAnimationsExcept(child);
    }

    /**
     * The offset is the sum of the inner offsets of the visible DetailScrollable children plus
     * this view's scrollY, so the scrollbar reflects the whole page. The super value is used only
     * if the loop throws.
     */
    @Override
    public int computeVerticalScrollOffset() {
        try{
            int offset = 0;

            for(int i = 0; i < getChildCount(); ++i) {
                View child = getChildAt(i);
                if (child.getVisibility() != View.GONE && child instanceof DetailScrollable) {
                    DetailScrollable scrollable = (DetailScrollable)child;
                    offset += scrollable.getVerticalScrollOffset();
                }
            }

            return offset + getScrollY();
        }catch(Exception e){
            e.printStackTrace();
        }
        return super.computeVerticalScrollOffset();
    }

    /**
     * Each visible DetailScrollable adds its full content range, and any other child adds its
     * measured height. 8 is the value of View.GONE.
     */
    @Override
    public int computeVerticalScrollRange() {
        try{
            int range = 0;

            for(int i = 0; i < this.getChildCount(); ++i) {
                View child = this.getChildAt(i);
                if (child.getVisibility() != 8) {
                    if (child instanceof DetailScrollable) {
                        DetailScrollable scrollable = (DetailScrollable)child;
                        range += scrollable.getVerticalScrollRange();
                    } else {
                        range += child.getMeasuredHeight();
                    }
                }
            }

            return range;
        }catch(Exception e){
            e.printStackTrace();
        }
        return super.computeVerticalScrollRange();
    }

    /**
     * Watches every event but always passes it on to super, so children still receive touches
     * while this view may scroll too. Action codes 0 to 6 are the MotionEvent constants down, up,
     * move, cancel, outside, pointer down and pointer up.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean canScrollVertical = this.scrollRange > 0;
        boolean endTouch = false;
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        int action = event.getActionMasked();
        int pointerIndex = event.getActionIndex();
        int i;
        switch(action) {
            case 0:
                activePointerId = event.getPointerId(0);
                // A new touch stops this view's own fling and its pending frame. flingScroller is
                // left running.
                scroller.abortAnimation();
                removeCallbacks(flingRunnable);
                // Adding 0.5 before the cast rounds non-negative coordinates to the nearest pixel.
                lastTouchY = (int)(event.getY() + 0.5F);
                touchActive = true;
                break;
            case 1:
                touchActive = false;
                if (beingDragged) {
                    velocityTracker.addMovement(event);
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    // The velocity is negated so that a finger moving up gives a positive value,
                    // which scrolls the content down.
                    float velocityY = -velocityTracker.getYVelocity(activePointerId);
                    flingContent((int)velocityY);
                    this.beingDragged = false;
                    // 已记录本次事件
                    endTouch = true;
                }
                break;
            case 2:
                int activePointerIndex = event.findPointerIndex(activePointerId);
                // The active pointer is gone from this event, so the move is ignored without
                // reaching the children.
                if (activePointerIndex < 0) {
                    return false;
                }

                int y = (int)(event.getY(activePointerIndex) + 0.5F);
                int x = (int)(event.getX(activePointerIndex) + 0.5F);
                int dy = this.lastTouchY - y;
                if (!beingDragged){
                    boolean startScroll = false;
                    // lastTouchY is not updated until dragging starts, so dy is the total distance
                    // from the down point. The slop is then subtracted from that distance. For
                    // example, with a slop of 8, a distance of 20 becomes 12 and starts a drag,
                    // while a distance of 5 becomes 0 and does not.
                    if (canScrollVertical) {
                        if (dy > 0) {
                            dy = Math.max(0, dy - touchSlop);
                        } else {
                            dy = Math.min(0, dy + touchSlop);
                        }

                        if (dy != 0) {
                            startScroll = true;
                        }
                    }
                    // Adding scrollY converts the touch point to content coordinates. A drag
                    // starts only over a child that is not a DetailScrollable.
                    if (startScroll && isPointOnNonNestedChild(x, getScrollY() + y)) {
                        beingDragged = true;
                    }
                }
                if (beingDragged) {
                    lastTouchY = y;
                    scrollBy(0, dy);
                }
                break;
            case 3:
                abortAnimations();
                this.touchActive = false;
                beingDragged = false;
                break;
            case 4:
            default:
                break;
            case 5:
                // A newly pressed finger becomes the active pointer, and its Y becomes the new
                // baseline.
                activePointerId = event.getPointerId(pointerIndex);
                lastTouchY = (int)(event.getY(pointerIndex) + 0.5F);
                break;
            case 6:
                i = event.getPointerId(pointerIndex);
                if (i == activePointerId) {
                    // When the active finger lifts, tracking moves to the other of the first two
                    // pointers.
                    pointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(pointerIndex);
                    lastTouchY = (int)(event.getY(pointerIndex) + 0.5F);
                }
        }

        if (!endTouch) {
            velocityTracker.addMovement(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Returns margin params so that margins from XML are applied in onLayout.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public int getNestedScrollAxes() {
        return nestedScrollHelper.getNestedScrollAxes();
    }

    /**
     * While a touch is active this returns 0. Otherwise it stops all motion and resets the
     * scrollable children, then returns the same sum as computeVerticalScrollOffset.
     */
    public int getScrollPosition() {
        try{
            if (touchActive) {
                return 0;
            } else {
                abortAnimations();
                int offset = 0;

                for (int i = 0; i < getChildCount(); ++i) {
                    final View child = getChildAt(i);
                    if (child.getVisibility() != View.GONE && child instanceof DetailScrollable) {
                        DetailScrollable scrollable = (DetailScrollable) child;
                        offset += scrollable.getVerticalScrollOffset();
                    }
                }
                return offset + getScrollY();
            }
        }catch(Exception e){
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        for(int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            child.setVerticalScrollBarEnabled(false);
            child.setHorizontalScrollBarEnabled(false);
            child.setOverScrollMode(View.OVER_SCROLL_NEVER);
            setChildListener(child);
        }

    }

    /**
     * Places visible children one under another, from the top padding, with their left and top
     * margins, at their measured sizes. b - t is this view's height. Top padding shifts the
     * children but is not counted in scrollRange.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        try{
            scrollRange = 0;
            int layoutLeft = this.getPaddingLeft();
            int parentTop = b - t;
            int layoutTop = this.getPaddingTop();

            for(int i = 0; i < getChildCount(); ++i) {
                View child = this.getChildAt(i);
                if (child.getVisibility() != 8) {
                    LayoutParams lp = child.getLayoutParams();
                    int left = layoutLeft;
                    int top = layoutTop;
                    int marginBottom = 0;
                    if (lp instanceof MarginLayoutParams) {
                        MarginLayoutParams mlp = (MarginLayoutParams)lp;
                        left = layoutLeft + mlp.leftMargin;
                        top = layoutTop + mlp.topMargin;
                        marginBottom = mlp.bottomMargin;
                        scrollRange += mlp.topMargin;
                        scrollRange += mlp.bottomMargin;
                    }

                    int height = child.getMeasuredHeight();
                    child.layout(left, top, left + child.getMeasuredWidth(), top + height);
                    scrollRange += height;
                    layoutTop = top + height + marginBottom;
                }
            }

            scrollRange -= parentTop;
            scrollRange = Math.max(scrollRange, 0);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measureChildren measures each child that is not GONE with this view's own specs minus
        // padding, without subtracting margins. super then sizes this view from the specs alone.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
        // Never consumes a nested fling.
        return false;
    }

    /**
     * Records the direction of a child's fling and mirrors its velocity in flingScroller, so that
     * non-touch onNestedPreScroll handoffs can read the velocity that remains. It returns false,
     * so the child still flings itself.
     */
    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        this.flingDirection = velocityY > 0.0F ? DetailScrollView.FLING_DOWN : DetailScrollView.FLING_UP;
        flingOverScroller(velocityY);
        return false;
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // Only during touch scrolling, and only when the child took part of the delta and left
        // some: the leftover moves the container.
        if (dyConsumed != 0 && dyUnconsumed != 0 && ViewCompat.TYPE_TOUCH == type) {
            scrollBy(0, dyUnconsumed);
        }

    }

    /**
     * 添加滑动控制
     */
    @Override
    public void scrollBy(int x, int y) {
        // Trims the delta so scrollY stays within [0, scrollRange]. For example, at scrollY 100 a
        // delta of -150 becomes -100; at scrollY 950 with a range of 1000, a delta of 80 becomes
        // 50. A zero delta skips super entirely.
        awakenScrollBars();
        int scrollY = getScrollY();
        if(y < 0){
            if(scrollY + y < 0){
                y = -scrollY;
            }
        } else{
            if(scrollY + y > scrollRange){
                y = scrollRange - scrollY;
            }
        }

        if (y != 0){
            super.scrollBy(x, y);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        awakenScrollBars();
        // Clamps y to [0, scrollRange] the same way scrollBy does.
        super.scrollTo(x, y <= 0 ? 0 : Math.min(y, scrollRange));
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int nestedScrollAxes, int type) {
        // Tracking the accepted axes in the helper is what lets getNestedScrollAxes report them.
        nestedScrollHelper.onNestedScrollAccepted(child, target, nestedScrollAxes);
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        nestedScrollHelper.onStopNestedScroll(target);
    }

    /**
     * Splits a child's scroll delta by where the child's top sits relative to this view's scrollY.
     * A dy of 0 counts as up.
     */
    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        boolean down = dy > 0;
        boolean up = !down;
        try{
            int scrollY = getScrollY();
            // The child's top is at the viewport top. The child keeps the delta if it can still
            // scroll in that direction; otherwise the container takes all of it.
            if (scrollY == target.getTop()) {
                //View 已消耗事件
                if ((!up || target.canScrollVertically(-1)) && (!down || target.canScrollVertically(1))) {

                } else {
                    scrollBy(0, dy);
                    consumed[1] = dy;
                }
            } else if (scrollY > target.getTop()) {
                if (type == ViewCompat.TYPE_NON_TOUCH) {
                    int offset = scrollY + dy;
                    if (offset >= target.getBottom()) {
                        final View child = findNextScrollableChild(target);
                        if (child != null) {
                            scrollTo(0, child.getTop());
                            child.scrollBy(0, offset - child.getTop());
                            if (child instanceof DetailScrollable) {
                                flingScroller.computeScrollOffset();
                                ((DetailScrollable) child).startFling(getScrollerVelocity(flingScroller));
                                flingScroller.abortAnimation();
                            }
                            if (target instanceof DetailScrollable) {
                                ((DetailScrollable) target).reset();
                            }
                            return;
                        }
                    }
                }

                // Moving down, the container takes the whole delta. Moving up, it stops where the
                // child's top meets the viewport top. For example, with scrollY 1200, top 1000 and
                // dy -300, the container takes -200 and the child gets the rest.
                if (down) {
                    scrollBy(0, dy);
                    consumed[1] = dy;
                } else {
                    if (scrollY + dy <= target.getTop()) {
                        dy = target.getTop() - scrollY;
                    }
                    scrollBy(0, dy);
                    consumed[1] = dy;
                }
            } else {
                // The child's top is below the viewport top. top - getHeight() is the scrollY at
                // which that top sits at the viewport bottom. If a fling would push the child
                // wholly below the viewport, the overshoot goes to the previous scrollable child
                // above. For example, with height 1000, top 3000, scrollY 2050 and dy -60, that
                // child scrolls by -10.
                if (type == ViewCompat.TYPE_NON_TOUCH) {
                    int top = target.getTop();
                    if (scrollY + getHeight() + dy <= top) {
                        final View child = findPreviousScrollableChild(target);
                        if (child != null) {
                            scrollTo(0, child.getTop());
                            child.scrollBy(0, scrollY - (top - getHeight()) + dy);
                            if (child instanceof DetailScrollable) {
                                flingScroller.computeScrollOffset();
                                ((DetailScrollable) child).startFling(getScrollerVelocity(flingScroller));
                                flingScroller.abortAnimation();
                            }
                            if (target instanceof DetailScrollable) {
                                ((DetailScrollable) target).reset();
                            }
                            return;
                        }
                    }
                }

                if (up) {
                    scrollBy(0, dy);
                    consumed[1] = dy;
                }
                // Moving down, the container stops where the child's top reaches the viewport top.
                // For example, with scrollY 800, top 1000 and dy 300, it takes 200.
                if (down) {
                    if (scrollY + dy >= target.getTop()) {
                        dy = target.getTop() - scrollY;
                    }
                    scrollBy(0, dy);
                    consumed[1] = dy;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     *  滑动到指定的整体偏移位置
     */
    public void scrollToPosition(int currentOffset) {
        // Walks the visible children, with childHeight holding the content heights already passed.
        // Each child before the target offset is scrolled to its end. The child holding the offset
        // is scrolled inside itself, or the remainder goes to the container, and every child after
        // it is scrolled to 0. For example, a plain child of 600 followed by a scrollable one with
        // content 3000 and range 2000, at offset 1000, scrolls the second child to 400 and the
        // container to 600.
        try{
            if (!touchActive) {
                abortAnimations();

                // 所有view的高度
                int allHeight = 0;
                int childHeight = 0;
                boolean currentFind = false;
                for (int index = 0; index < getChildCount(); index++) {
                    final View child = getChildAt(index);
                    if (child.getVisibility() != GONE) {
                        if (!currentFind) {
                            // This local scrollRange is the child's own range and hides the field
                            // inside this block.
                            int scrollRange = 0, verticalScrollRange;
                            if (child instanceof DetailScrollable) {
                                DetailScrollable scrollable = (DetailScrollable) child;
                                verticalScrollRange = scrollable.getVerticalScrollRange();
                                scrollRange = scrollable.getScrollRange();
                            } else {
                                verticalScrollRange = child.getMeasuredHeight();
                            }
                            // 计算当前view已滑到的offset
                            int initTopOffset = childHeight + scrollRange;
                            // 记录view的偏移量
                            int initBottomOffset = childHeight + verticalScrollRange;
                            if (initTopOffset > currentOffset) {
                                // 当前偏移量回归到view的顶部，如果这个view可以滑动，就滑到这个current
                                int current = currentOffset - childHeight;
                                child.scrollTo(0, current);
                                // 找到位置了
                                currentFind = true;
                            } else if (initBottomOffset <= currentOffset) {
                                // 代表这个View已滑到底部
                                child.scrollTo(0, scrollRange);
                                allHeight += child.getMeasuredHeight();
                            } else {
                                // 当前view不可滑到底部
                                child.scrollTo(0, scrollRange);
                                allHeight += currentOffset - childHeight - scrollRange;
                                currentFind = true;
                            }
                            childHeight += verticalScrollRange;
                        } else {
                            child.scrollTo(0, 0);
                        }
                    }
                }
                // 处理上层view
                scrollTo(0, Math.min(allHeight, scrollRange));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Frame loop for scroller. Each run advances the scroller, applies its Y through
     * scrollFromFling, and asks for another frame while the scroller is still running. A request
     * made during run sets pending, so exactly one post happens after run ends.
     */
    public class FlingRunnable implements Runnable {
        private boolean running = false;
        private boolean pending = false;
        private FlingRunnable(){}

        private void post() {
            // Removing this runnable first keeps at most one instance queued.
            DetailScrollView.this.removeCallbacks(this);
            DetailScrollView.this.postOnAnimation(this);
        }

        public void requestRun() {
            if (this.running) {
                this.pending = true;
            } else {
                this.post();
            }

        }

        @Override
        public void run() {
            try{
                pending = false;
                running = true;
                // computeScrollOffset returns false once the fling has finished or been aborted,
                // which ends the loop.
                if (DetailScrollView.getScroller(DetailScrollView.this).computeScrollOffset()) {
                    int y = DetailScrollView.getScroller(DetailScrollView.this).getCurrY();
                    scrollFromFling(DetailScrollView.this, 0, y);
                    this.requestRun();
                }

                running = false;
                if (pending) {
                    post();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
}
