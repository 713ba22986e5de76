/*
 * An image view that spins itself forever. The constructor builds and starts a linear, endlessly
 * repeating rotation from 0 to 359 degrees on the view itself. Window visibility changes then
 * start or cancel it. The time per turn comes from the first attribute of the
 * InfiniteRotationImageView styleable and defaults to 800 ms.
 */
package com.quasavik.article.control;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.quasavik.finance.R;

public class InfiniteRotationImageView extends AppCompatImageView {
    private final ObjectAnimator rotateAnimator;

    public InfiniteRotationImageView(@NonNull Context context) {
        this(context, null);
    }

    public InfiniteRotationImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfiniteRotationImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int duration = 800;
        if (attrs != null) {
            TypedArray t = context.getTheme().obtainStyledAttributes(attrs, R.styleable.InfiniteRotationImageView,
                    defStyleAttr, 0);
            try {
                // Index 0 is the first attribute of the styleable, and a missing value keeps 800
                // ms. The finally block makes recycle run even if reading throws.
                duration = t.getInt(0, 800);
            } finally {
                t.recycle();
            }
        }
        rotateAnimator = ObjectAnimator.ofFloat(this, View.ROTATION, 0, 359);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setDuration(duration);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.start();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (rotateAnimator != null) {
            if (visibility == VISIBLE) {
                // Cancel leaves the view at its current angle, and start begins again from 0
                // degrees, so the spin restarts each time the window becomes visible.
                rotateAnimator.start();
            } else {
                rotateAnimator.cancel();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The animator is final and survives cancel, so a view that is attached again spins on its
        // next visibility change.
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }
    }
}
