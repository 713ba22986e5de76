/*
 * A FrameLayout whose size follows a width-to-height ratio: each constructor reads the ratio from
 * the RatioFrame styleable into a DimensionRatio helper, setDimensionRatio can change it later,
 * and onMeasure has the helper turn the parent's width and height specs into new specs before
 * FrameLayout measures with them.
 */
package com.talvotia.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvotia.R;

import app.base.util.DimensionRatio;

/**
 * 按照指定的宽高比例测量自身尺寸的 FrameLayout。
 */
public class RatioFrame extends FrameLayout {

    /**
     * 尺寸比例帮助类
     */
    private final DimensionRatio ratioHelper;


    public RatioFrame(@NonNull Context context) {
        super(context);
        // Instances built in code pass no attribute set and no default style, so the ratio starts
        // from whatever the helper uses when nothing is given until setDimensionRatio is called.
        ratioHelper = new DimensionRatio().parseAttributes(context, null, 0, 0,
                R.styleable.RatioFrame,
                R.styleable.RatioFrame_dimensionRatio_frame);
    }

    public RatioFrame(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ratioHelper = new DimensionRatio().parseAttributes(context, attrs, 0, 0,
                R.styleable.RatioFrame,
                R.styleable.RatioFrame_dimensionRatio_frame);
    }

    public RatioFrame(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ratioHelper = new DimensionRatio().parseAttributes(context, attrs, defStyleAttr, 0,
                R.styleable.RatioFrame,
                R.styleable.RatioFrame_dimensionRatio_frame);
    }

    public RatioFrame(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        ratioHelper = new DimensionRatio().parseAttributes(context, attrs, defStyleAttr, defStyleRes,
                R.styleable.RatioFrame,
                R.styleable.RatioFrame_dimensionRatio_frame);
    }

    /**
     * 设置控件尺寸比例
     *
     * @param side  比例所依据的边
     * @param value 比例
     */
    public void setDimensionRatio(int side, float value) {
        // Nothing here requests a new layout, so the changed ratio shows on the next measure pass.
        ratioHelper.setRatio(side, value);
    }

    @Override
    public void onMeasure(int wms, int hms) {
        // The helper returns two measure specs, width at index 0 and height at index 1, which
        // replace the incoming ones so FrameLayout measures itself and its children against the
        // ratio-adjusted size.
        int[] mesures = ratioHelper.onMeasure(wms, hms);
        super.onMeasure(mesures[0], mesures[1]);
    }
}
