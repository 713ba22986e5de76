/*
 * Shows one of several placeholder layouts inside the stateview_parent container and swaps them
 * when setState changes the state code. Each swap clears the container and inflates the layout
 * that getLayoutResource maps the state to. It then wires any state_retry view to the retry
 * listener. If the new layout has a state_rotate view, that view is spun with one shared
 * ObjectAnimator, which window visibility changes and detachment pause or drop. setState does
 * nothing until onFinishInflate has found the container.
 */
package com.quasavik.article;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;

import com.quasavik.finance.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;


public class StateView extends RelativeLayout implements View.OnClickListener {

    public static final int STATE_DEFAULT = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_RETRY = 2;
    public static final int STATE_LOGO = 3;
    public static final int STATE_IMAGE_LOADING = 4;

    @Retention(RetentionPolicy.SOURCE)
    public @interface StateType {
    }

    /**
     * Starts at 0, which is STATE_DEFAULT, so a first setState(STATE_DEFAULT) is ignored as
     * unchanged.
     */
    private int state;
    private LinearLayout contentLayout;
    private OnRetryClickListener retryListener;
    /**
     * Shared across states: it is created lazily in setState and set to null when a state has no
     * rotating view, or on detach while running.
     */
    private ObjectAnimator rotateAnimator;

    public StateView(Context context) {
        super(context);
    }

    public StateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        contentLayout = findViewById(R.id.stateview_parent);
    }

    private ObjectAnimator createRotateAnimator(View target) {
        // Ends at 359 rather than 360, because 360 equals 0 and the repeat would show the same
        // angle twice. A linear interpolator over 1000 ms gives one constant-speed turn per
        // second.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, View.ROTATION, 0, 359);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(1000);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        return animator;
    }

    private void bindRetryButton() {
        View retryBtn = findViewById(R.id.state_retry);
        if (retryBtn != null) {
            retryBtn.setOnClickListener(StateView.this);
        }
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        // Before onFinishInflate the container is null, so the call is dropped without recording
        // the new state.
        if (contentLayout == null) {
            return;
        }
        // Setting the current state again is a no-op, so the shown layout and its animation are
        // not rebuilt.
        if (this.state == state) {
            return;
        }
        this.state = state;
        //先释放老的动画资源
        View rotateView = findViewById(R.id.state_rotate);
        if (rotateView != null) {
            rotateView.clearAnimation();
        }
        contentLayout.removeAllViews();
        // If anything besides the container was added as a direct child, all children are removed
        // and only the container is put back as the sole child.
        if (getChildCount() > 1) {
            removeAllViews();
            addView(contentLayout);
        }
        // STATE_DEFAULT and unknown codes map to 0, which leaves the container empty and the
        // animator untouched.
        int layoutRes = getLayoutResource(state);
        if (layoutRes != 0) {
            inflate(getContext(), layoutRes, contentLayout);
            // Looked up after each inflate, because every retry layout brings a new view instance
            // that needs the listener.
            bindRetryButton();
            rotateView = findViewById(R.id.state_rotate);
            if (rotateView != null) {
                // The animator is built once, and later states reuse it, retargeted to the rotate
                // view currently shown.
                if (rotateAnimator == null) {
                    rotateAnimator = createRotateAnimator(rotateView);
                } else {
                    rotateAnimator.setTarget(rotateView);
                }
                rotateAnimator.start();
            } else if (rotateAnimator != null) {
                // With no rotating view in the new layout, the animator is stopped and discarded,
                // so the next rotating state builds a fresh one.
                rotateAnimator.cancel();
                rotateAnimator = null;
            }
        }
    }

    @LayoutRes
    private int getLayoutResource(int state) {
        switch (state) {
            case STATE_LOADING:
                return R.layout.view_state_loading;
            case STATE_IMAGE_LOADING:
                return R.layout.view_state_image_loading;
            case STATE_RETRY:
                return R.layout.view_state_retry;
            case STATE_LOGO:
                return R.layout.view_state_logo;
            default:
                return 0;
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Cancelling while the window is hidden stops updates to an unseen view; visibility
        // returning starts it again if it is not already running.
        if (rotateAnimator != null) {
            if (visibility == VISIBLE) {
                if (!rotateAnimator.isRunning()) {
                    rotateAnimator.start();
                }
            } else if (rotateAnimator.isRunning()) {
                rotateAnimator.cancel();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The animator is dropped only if it was running; a stopped one is kept for the next
        // visibility change or setState.
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }

    public void setOnClickRetryListener(OnRetryClickListener clickRetryListener) {
        this.retryListener = clickRetryListener;
    }

    @Override
    public void onClick(View v) {
        // Only the state_retry view is bound to this listener, so any click here is reported as a
        // retry.
        if (retryListener != null) {
            retryListener.onRetryClick();
        }
    }

    public interface OnRetryClickListener {
        void onRetryClick();
    }
}
