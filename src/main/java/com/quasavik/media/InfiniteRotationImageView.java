/*
 * Image view that spins itself forever: the constructor builds one ObjectAnimator on the ROTATION
 * property and starts it at once, and the window callbacks then stop or restart it. A window that
 * becomes visible restarts the spin, any other visibility cancels it, and detaching cancels it if
 * it is running. The time for each turn can come from XML and otherwise defaults to 800 ms.
 */
package com.quasavik.media;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quasavik.finance.R;

public class InfiniteRotationImageView extends AppCompatImageView {
    private final ObjectAnimator animator;

    public InfiniteRotationImageView(@NonNull Context context) {
        this(context, null);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cancel leaves the rotation where it stopped instead of jumping to the end value.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        if (animator != null) {
            if (visibility == VISIBLE) {
                animator.start();
            } else {
                animator.cancel();
            }
        }
    }

    public InfiniteRotationImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfiniteRotationImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int duration = 800;
        if (attrs != null) {
            TypedArray a = context.getTheme()
                    .obtainStyledAttributes(attrs, R.styleable.InfiniteRotationImageView, defStyleAttr, 0);

            try {
                // Index 0 is the first attribute of the styleable. Recycling in finally returns
                // the array even if reading throws.
                duration = a.getInt(0, 800);
            } finally {
                a.recycle();
            }
        }

        // The rotation goes from 0 to 359 degrees and then, with linear timing and INFINITE
        // repeats, starts again at 0. At the default that is one turn every 800 ms.
        animator = ObjectAnimator.ofFloat(this, View.ROTATION, 0f, 359f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }
}
