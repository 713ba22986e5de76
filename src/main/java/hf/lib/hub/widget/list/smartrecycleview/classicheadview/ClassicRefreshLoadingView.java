/*
 * Shows an arrow or a spinning loading icon for an integer state, using two rotation animators on
 * this ImageView: a 100 ms one-shot 0 to 180 degree flip for the arrow and a 500 ms endless 0 to
 * 360 degree spin for loading. onStateChanged picks the drawable and the animator, and
 * startAnimator cancels both before starting one so only one runs at a time. Animators stop when
 * the view leaves the window, and the spin restarts on reattach if the last state was 3.
 */
package hf.lib.hub.widget.list.smartrecycleview.classicheadview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import hf.lib.hub.R;

/**
 * 箭头加载控件
 */
public class ClassicRefreshLoadingView extends AppCompatImageView {

    /**
     * Last value passed to onStateChanged; read on attach to resume the spin.
     */
    private int state;
    private int arrowDrawableResource;
    private int loadingDrawableResource;
    private ObjectAnimator loadingAnimator;
    private ObjectAnimator arrowAnimator;

    public ClassicRefreshLoadingView(Context context) {
        this(context, null);
    }

    public ClassicRefreshLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicRefreshLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimators();
    }

    private void cancelAnimators() {
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
        }
        if (arrowAnimator != null) {
            arrowAnimator.cancel();
        }
    }

    private void initAnimators() {
        // Default drawables are set before the animators are built; the setters ignore ids <= 0,
        // so these stay until replaced by a positive id.
        setArrowDrawableResource(R.drawable.basic_android_lib_icon_refresh_arrow);
        setLoadingDrawableResource(R.drawable.basic_android_lib_icon_refresh_loading);
        loadingAnimator = ObjectAnimator.ofFloat(this, "rotation", 0, 360);
        loadingAnimator.setInterpolator(new LinearInterpolator());
        loadingAnimator.setDuration(500);
        loadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        arrowAnimator = ObjectAnimator.ofFloat(this, "rotation", 0, 180);
        arrowAnimator.setInterpolator(new LinearInterpolator());
        arrowAnimator.setDuration(100);
        arrowAnimator.setRepeatCount(0);
        // Starts INVISIBLE, which keeps its layout space, unlike GONE.
        hide();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.state == 3) {
            this.startAnimator(this.loadingAnimator);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimators();
        super.onDetachedFromWindow();
    }

    private void setVisibilityIfChanged(int visibility) {
        if (this.getVisibility() != visibility) {
            setVisibility(visibility);
        }
    }

    /**
     * Cancelling both first stops the two animators from driving the same rotation property at
     * once; a null animator, as after reset, only makes the view visible.
     */
    private void startAnimator(ObjectAnimator animator) {
        cancelAnimators();
        setVisibilityIfChanged(View.VISIBLE);
        if (animator != null) {
            animator.start();
        }
    }

    public void onStateChanged(final int state) {
        this.state = state; //update state
        switch (state) {
            // States -1, 5 and 6 hide the view; any value not listed is still recorded but leaves
            // visibility, image and animation as they were.
            case -1:
            case 5:
            case 6:
                this.hide();
                this.clearAnimation();
                break;
            case 1:
                this.setVisibilityIfChanged(View.VISIBLE);
                cancelAnimators();
                // Rotation is reset to 0 because a cancelled animator leaves the view at the angle
                // it reached, e.g. 180 after the arrow flip.
                setRotation(0);
                this.setImageResource(this.arrowDrawableResource);
                break;
            case 2:
                this.setImageResource(this.arrowDrawableResource);
                this.startAnimator(this.arrowAnimator);
                break;
            case 3:
                this.setImageResource(this.loadingDrawableResource);
                this.startAnimator(this.loadingAnimator);
                break;
        }
    }

    public void hide() {
        this.cancelAnimators();
        this.setVisibilityIfChanged(View.INVISIBLE);
    }

    /**
     * With the animators null after this, states 2 and 3 only swap the image and make it visible,
     * without any rotation.
     */
    public void reset() {
        this.hide();
        arrowAnimator = null;
        loadingAnimator = null;
    }

    public void setArrowDrawableResource(int resource) {
        if (resource > 0) {
            this.arrowDrawableResource = resource;
        }
    }

    public void setLoadingDrawableResource(int resource) {
        if (resource > 0) {
            this.loadingDrawableResource = resource;
        }
    }

}
