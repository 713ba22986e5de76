/*
 * Measures with a fixed width-to-height ratio exactly as RatioFrame does, also on top of
 * FrameLayout, but reads the ratio from the RatioView styleable and its dimensionRatio_view
 * attribute, so the two classes take their ratios from separate XML attributes.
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
 * 按照指定的宽高比例测量自身尺寸的视图。
 */
public class RatioView extends FrameLayout {

    /**
     * 尺寸比例帮助类
     */
    private final DimensionRatio ratioHelper;

    public RatioView(@NonNull Context context) {
        super(context);
        // With no attribute set and no default style, the helper starts without an XML ratio;
        // setDimensionRatio is the way to give a code-built instance one.
        ratioHelper = new DimensionRatio().parseAttributes(context, null, 0, 0,
                R.styleable.RatioView,
                R.styleable.RatioView_dimensionRatio_view);
    }

    public RatioView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ratioHelper = new DimensionRatio().parseAttributes(context, attrs, 0, 0,
                R.styleable.RatioView,
                R.styleable.RatioView_dimensionRatio_view);
    }

    public RatioView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ratioHelper = new DimensionRatio().parseAttributes(context, attrs, defStyleAttr, 0,
                R.styleable.RatioView,
                R.styleable.RatioView_dimensionRatio_view);
    }

    public RatioView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        ratioHelper = new DimensionRatio().parseAttributes(context, attrs, defStyleAttr, defStyleRes,
                R.styleable.RatioView,
                R.styleable.RatioView_dimensionRatio_view);
    }

    /**
     * 设置控件尺寸比例
     *
     * @param side  比例所依据的边
     * @param value 比例
     */
    public void setDimensionRatio(int side, float value) {
        // The change is not applied until the next measure pass, since nothing here asks for a new
        // layout.
        ratioHelper.setRatio(side, value);
    }

    @Override
    public void onMeasure(int wms, int hms) {
        // Index 0 holds the adjusted width spec and index 1 the adjusted height spec, and both go
        // to FrameLayout in place of the parent's specs.
        int[] mesures = ratioHelper.onMeasure(wms, hms);
        super.onMeasure(mesures[0], mesures[1]);
    }
}
