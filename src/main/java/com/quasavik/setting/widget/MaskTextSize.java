/*
 * Links a ProgressScale child, found by id once inflation finishes, to TextSizeUtil. The scale
 * starts at TextSizeUtil.getTextSize(), and each step the user settles on is handed to
 * TextSizeUtil.setTextSize through the listener this layout registers.
 */
package com.quasavik.setting.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quasavik.finance.R;

import app.util.TextSizeUtil;

import app.support.util.Logger2;

public class MaskTextSize extends ConstraintLayout implements ProgressScale.OnScaleChangeListener {

    public MaskTextSize(Context context) {
        this(context, null);
    }

    public MaskTextSize(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskTextSize(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public MaskTextSize(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onScaleChanged(int scaleValue) {
        // Receives a step index from 0 to the scale's step count after a touch ends (even if the
        // step is unchanged) or after an accessibility step.
        TextSizeUtil.setTextSize(scaleValue);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        try {
            ProgressScale pg = findViewById(R.id.masktextsize_progressscale);
            if (pg != null){
                // The scale has not been laid out yet, so its thumb lands on this step only once
                // its onLayout recomputes the position.
                pg.setScaleValue(TextSizeUtil.getTextSize());
                pg.addOnScaleChangeListener(this);
            }
        } catch (Exception e) {
            Logger2.log("MaskTextSize onFinishInflate error == " + e.toString());
        }
    }
}
