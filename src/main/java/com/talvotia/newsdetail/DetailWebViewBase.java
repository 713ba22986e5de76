/*
 * A WebView that does its own vertical drag and fling scrolling so it can act as a
 * nested-scrolling child. Each drag delta and each fling frame is first offered to the nested
 * parent through NestedScrollingChildHelper, and whatever is left is applied with scrollBy, which
 * scrollTo clamps to [0, getScrollRange()]. onTouchEvent feeds a VelocityTracker, and on ACTION_UP
 * passes the release velocity to startNestedFling. If no parent takes the pre-fling, that starts
 * the OverScroller, and ScrollRunnable steps it once per animation frame. A pre-draw listener
 * reports content-height growth or shrinkage, and touch-downs and scroll changes are reported to
 * the OnDetailScrollListener.
 */
package com.talvotia.newsdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.OverScroller;

import androidx.core.view.NestedScrollingChild2;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

import app.detail.scroll.DetailScrollable;
import app.detail.scroll.OnDetailScrollListener;

public class DetailWebViewBase extends WebView implements DetailScrollable,NestedScrollingChild2 {
	
	/**
	 * Receives true in addHeight when the content height grew and false when it shrank.
	 */
	public static interface OnHeightChangedListener{
		
		public void onHeightChanged(DetailWebViewBase webView,boolean addHeight);
		
	}
	
	/**
	 * A drag only starts once the finger has moved past this distance, and that distance is
	 * subtracted from the first delta.
	 */
	private final int touchSlop;
	
	private final int maximumFlingVelocity;
	
	private final int minimumFlingVelocity;
	
	private final OverScroller scroller;
	
	private final NestedScrollingChildHelper childHelper;
	
	/**
	 * Filled by the parent with how far this view moved in the window during a pre-scroll; it is
	 * used to correct lastMotionY and nestedOffset.
	 */
	private final int[] scrollOffset = new int[2];
	
	/**
	 * Index 1 receives the vertical pixels the parent consumed. Both the drag path and
	 * ScrollRunnable use this buffer and zero it before each dispatch.
	 */
	private final int[] scrollConsumed = new int[2];
	 
	/**
	 * The window shift accumulated since ACTION_DOWN. It is added to the velocity-tracking copy of
	 * each event so the measured velocity is not distorted by the view moving under the finger.
	 */
	private final int[] nestedOffset = new int[2];
	
	private VelocityTracker velocityTracker;
	
	private OnDetailScrollListener detailScrollListener;
	
	private final ScrollRunnable scrollRunnable;
	
	private OnHeightChangedListener heightChangedListener;
	
	private int activePointerId;
	
	private int lastMotionY;
	
	/**
	 * The OverScroller position that was last applied; each fling frame scrolls by the difference
	 * from it.
	 */
	private int lastScrollY;
	
	/**
	 * Holds -1 until the first positive content height is seen.
	 */
	private int lastContentHeight;
	
	/**
	 * Stays false until a move passes touchSlop, and is reset on up or cancel.
	 */
	private boolean dragging;
	
	public DetailWebViewBase(Context context) {
		this(context,null);
	}
	
	public DetailWebViewBase(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}
	
	public DetailWebViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs, defStyleAttr,0);
	}
	
	public DetailWebViewBase(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		scroller = new OverScroller(context);
		childHelper = new NestedScrollingChildHelper(this);
		scrollRunnable = new ScrollRunnable();
		setNestedScrollingEnabled(true);
		// Because -1 means no baseline, the first positive height is only recorded and no callback
		// fires.
		this.lastContentHeight = -1;
		// Notifies the listener whenever the page content height grows or shrinks
		this.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			
			@Override
			public boolean onPreDraw() {
				try {
					if(DetailWebViewBase.this.heightChangedListener!=null){
						final int height = DetailWebViewBase.this.getContentHeight();
						// Non-positive heights are ignored, so the baseline is never zero.
						if(height>0){
							if(lastContentHeight==-1){
								lastContentHeight = height;
							}
							// For example, a first draw at 800 sets the baseline with no call; a
							// later 1200 calls back with addHeight true and makes 1200 the new
							// baseline.
							if(lastContentHeight!=height){
								boolean addHeight = height>lastContentHeight;
								lastContentHeight = height;
								DetailWebViewBase.this.heightChangedListener.onHeightChanged(DetailWebViewBase.this, addHeight);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returning true lets the frame draw.
				return true;
			}
		});
	}

	
	/**
	 * Called on up and cancel: it drops the tracker's samples, keeping the tracker for reuse, and
	 * ends the touch-type nested scroll.
	 */
	private void resetTouch(){
		try {
			if(velocityTracker!=null){
				velocityTracker.clear();
			}
			stopNestedScroll(ViewCompat.TYPE_TOUCH);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
			int dyUnconsumed, int[] offsetInWindow, int type) {
		return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);
	}
	 
	@Override
	public void reset() {
		scroller.abortAnimation();
	}
	
	@Override
	public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow,
			int type) {
		return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
	}
	
	@Override
	public boolean dispatchNestedFling(float velocityX, float velocityY,
			boolean consumed) {
		return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
	}
	
	@Override
	public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
		return childHelper.dispatchNestedPreFling(velocityX, velocityY);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch-down notifies the listener before the WebView handles the event.
		if(ev.getActionMasked()==MotionEvent.ACTION_DOWN){
			if(this.detailScrollListener!=null){
				this.detailScrollListener.onDetailViewScrolled(this);;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean hasNestedScrollingParent(int type) {
		return childHelper.hasNestedScrollingParent(type);
	}
	
	@Override
	public void flingScroll(int velocityX, int velocityY) {
		// The fling is marked TYPE_NON_TOUCH so the parent can tell it apart from a drag. The
		// scroller bounds are the int extremes, so scrollTo does the clamping instead.
		startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_NON_TOUCH);
		scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, Integer.MIN_VALUE,Integer.MAX_VALUE);
		// This baseline makes the first frame's delta start from the current scroll position.
		lastScrollY = getScrollY();
		ViewCompat.postOnAnimation(this, scrollRunnable);
	}

	@Override
	public int getScrollRange() {
		// For example, a scroll range of 3000 and a height of 1000 give 2000; content shorter than
		// the view gives 0.
		return Math.max(computeVerticalScrollRange() - getMeasuredHeight(), 0);
	}
	
	@Override
	public int getVerticalScrollOffset() {
		return computeVerticalScrollOffset();
	}
	
	@Override
	public int getVerticalScrollRange() {
		return computeVerticalScrollRange();
	}
	
	@Override
	public void startFling(int velocityY) {
		flingScroll(0, velocityY);
	}
	
	@Override
	public boolean isNestedScrollingEnabled() {
		return childHelper.isNestedScrollingEnabled();
	}
	
	@Override
	public boolean startNestedScroll(int axes, int type) {
		return childHelper.startNestedScroll(axes, type);
	}
	
	@Override
	public void expand() {
		// Jumps to the bottom of the page; collapse jumps to the top.
		scrollTo(0, getScrollRange());
	}

	@Override
	public void collapse() {
		scrollTo(0, 0);
	}

	@Override
	public void stopNestedScroll(int type) {
		childHelper.stopNestedScroll(type);
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if(this.detailScrollListener!=null){
			// Fires on every scroll change, whether from a drag, a fling or scrollTo.
			this.detailScrollListener.onDetailScrollStart();;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			if(velocityTracker==null){
				velocityTracker = VelocityTracker.obtain();
			}
			boolean eventAddedToVelocityTracker = false;
			final int actionMasked = event.getActionMasked();
			final int pointerIndex = event.getActionIndex();
			if(actionMasked==MotionEvent.ACTION_DOWN){
				// Each gesture starts with no accumulated window shift.
				nestedOffset[1] = nestedOffset[0] = 0;
			}
			// Copy of the event shifted by the offset consumed by nested parents, used for velocity tracking
			MotionEvent vtev = MotionEvent.obtain(event);
			vtev.offsetLocation(nestedOffset[0], nestedOffset[1]);
			switch (actionMasked) {
			case MotionEvent.ACTION_DOWN:
				activePointerId = event.getPointerId(0);
				// Adding 0.5 rounds the coordinate to the nearest pixel.
				lastMotionY = (int)(event.getY()+0.5f);
				startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL,ViewCompat.TYPE_TOUCH);
				// A touch-down stops any fling still running.
				scroller.abortAnimation();
				break;
			case MotionEvent.ACTION_CANCEL:
				resetTouch();
				dragging = false;
				break;
			case MotionEvent.ACTION_UP:
				velocityTracker.addMovement(vtev);
				eventAddedToVelocityTracker = true;
				// Units of 1000 give pixels per second, capped at the maximum fling velocity.
				velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
				final float velocityY = velocityTracker.getYVelocity(activePointerId);
				// The velocity is negated because a finger moving up (negative velocity) must
				// scroll the content down (positive).
				startNestedFling((int)-velocityY);
				resetTouch();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				final int activePointerIndex = event.findPointerIndex(activePointerId);
				// If the tracked pointer is missing, the method returns without passing the event
				// to the WebView.
				if(activePointerIndex<0){
					return false;
				}
				final int y = (int)(event.getY(activePointerIndex)+0.5f);
				// dy is positive when the finger moves up.
				int dy = lastMotionY - y;
				if(!dragging){
					// Until dragging starts lastMotionY is not updated, so the delta keeps growing
					// from the down point. With a slop of 8, a delta of 5 gives 0 and no drag,
					// while 20 starts the drag with 12.
					if(dy>0){
						dy = Math.max(0, dy-touchSlop);
					}else{
						dy = Math.min(0, dy+touchSlop);
					}
					if(dy!=0){
						dragging = true;
					}
				}
				if(dragging){
					scrollConsumed[1] = scrollConsumed[0] = 0;
					// The parent may consume part of dy and the view scrolls by the remainder.
					// Once the parent is involved, ancestors are asked not to intercept the rest
					// of the gesture.
					if(dispatchNestedPreScroll(0, dy, scrollConsumed, scrollOffset, ViewCompat.TYPE_TOUCH)){
						dy = dy-scrollConsumed[1];
						nestedOffset[0]+=scrollOffset[0];
						nestedOffset[1]+=scrollOffset[1];
						getParent().requestDisallowInterceptTouchEvent(true);
					}
					scrollBy(0, dy);
					// The view moved by scrollOffset in the window, so the next event's y already
					// includes that shift.
					lastMotionY = y-scrollOffset[1];
					// Once dragging, the event is rewritten as a cancel before super.onTouchEvent,
					// so the WebView's own scrolling and clicks do not also act.
					event.setAction(MotionEvent.ACTION_CANCEL);;
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				activePointerId = event.getPointerId(pointerIndex);
				lastMotionY = (int)(event.getY(pointerIndex)+0.5f);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				if(event.getPointerId(pointerIndex)==activePointerId){
					// Only the first two pointers are considered when choosing the replacement.
					final int newPointerIndex = pointerIndex==0?1:0;
					activePointerId = event.getPointerId(newPointerIndex);
					lastMotionY = (int)(event.getY(newPointerIndex)+0.5f);
				}
				break;
			default:
				break;
			}
			// ACTION_UP has already added the event before computing the velocity.
			if(!eventAddedToVelocityTracker){
				velocityTracker.addMovement(vtev);
			}
			vtev.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onTouchEvent(event);
		// Always reports the event as handled, even after an exception, so the rest of the gesture
		// keeps arriving here.
		return true;
	}

	public void startNestedFling(int velocityY){
		try {
			// Velocities at or below the minimum are ignored. If the parent takes the pre-fling,
			// this view does not fling; otherwise the parent is told the fling was consumed here.
			if(Math.abs(velocityY)>minimumFlingVelocity){
				if(!dispatchNestedPreFling(0, velocityY)){
					dispatchNestedFling(0, velocityY, true);
					flingScroll(0, velocityY);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void scrollTo(int x, int y) {
		int yRange = getScrollRange();
		// For example, with a range of 2000, 2500 becomes 2000 and -50 becomes 0.
		y = Math.min(Math.max(y,0), yRange);
		super.scrollTo(x, y);
	}
	
	@Override
	public void setNestedScrollingEnabled(boolean enabled) {
		childHelper.setNestedScrollingEnabled(enabled);
	}

	@Override
	public void setOnDetailScrollListener(OnDetailScrollListener listener) {
		this.detailScrollListener = listener;
	}
	
	public void setOnHeightChangedListener(OnHeightChangedListener heightChangedListener){
		this.heightChangedListener = heightChangedListener;
	}
	
	/**
	 * Drives the fling animation frame by frame, offering each step to nested parents first.
	 */
	public class ScrollRunnable implements Runnable{
		
		/**
		 * Set during run(), so that a requestPost made from inside run only marks a restart
		 * instead of posting.
		 */
		private boolean running = false;
		
		private boolean pendingRestart = false;
		
		/**
		 * Removing first leaves at most one pending copy of this runnable.
		 */
		private void post(){
			DetailWebViewBase.this.removeCallbacks(this);
			ViewCompat.postOnAnimation(DetailWebViewBase.this, this);
		}

		public void requestPost(){
			if(running){
				pendingRestart = true;
			}else{
				post();
			}
		}
		
		@Override
		public void run() {
			try {
				pendingRestart = false;
				running = true;
				// Returns false once the fling has finished.
				if(scroller.computeScrollOffset()){
					final int currY = scroller.getCurrY();
					// For example, if lastScrollY is 500 and currY is 540, 40 pixels are offered
					// to the parent first.
					int y = currY-lastScrollY;
					scrollConsumed[1] = scrollConsumed[0] = 0;
					if(dispatchNestedPreScroll(0, y, scrollConsumed, null, ViewCompat.TYPE_NON_TOUCH)){
						y = y-scrollConsumed[1];
					}
					lastScrollY = currY;
					scrollBy(0, y);
					requestPost();
				}
				running = false;
				if(pendingRestart){
					post();
				}else{
					// When the fling has finished, the baseline is cleared and the non-touch
					// nested scroll is ended.
					lastScrollY = 0;
					stopNestedScroll(ViewCompat.TYPE_NON_TOUCH);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

}
