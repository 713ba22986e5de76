/*
 * Fills the view's full height with a bar in one colour, with optional horizontal insets chosen by
 * a show mode read from XML or set with setShowDividers. Colour, inset and mode come from the
 * Divider styleable attributes and default to R.color.colorF3F3F4, 19 dp and SHOW_BEGINNING. A
 * Divider built in code without attributes keeps the field's initial mode 0, SHOW_NONE, and draws
 * nothing until setShowDividers is called.
 */
package com.talvotia.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import com.talvotia.R;

/**
 * 分割线
 */
public class Divider extends View {
    /**
     * 不显示分割线
     */
    public static final int SHOW_NONE = 0;
    /**
     * 铺满宽度
     */
    public static final int SHOW_BEGINNING = 1;
    /**
     * 右侧留出边距
     */
    public static final int SHOW_MIDDLE = 2;
    /**
     * 两侧留出边距
     */
    public static final int SHOW_END = 3;
    /**
     * 左侧留出边距
     */
    public static final int SHOW_ALL = 4;

    /**
     * Default inset in dp, converted to pixels in the constructor with the display density; at
     * density 2.0 it becomes 38 px.
     */
    private final static int DEFAULT_PADDING = 19;
    private final Paint paint;
    private final float padding;
    private int showDividers;

    public Divider(Context context) {
        this(context, null);
    }

    public Divider(Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public Divider(Context context, @Nullable AttributeSet attributeSet, int defStyle) {
        this(context, attributeSet, defStyle, 0);
    }

    public Divider(Context context, @Nullable AttributeSet attributeSet, int defStyle, int defStyleRes) {
        super(context, attributeSet, defStyle, defStyleRes);
        final int defaultColor = context.getResources().getColor(R.color.colorF3F3F4);
        float defaultPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_PADDING, context.getResources().getDisplayMetrics());
        paint = new Paint();
        if (attributeSet != null) {
            TypedArray typeArray = context.obtainStyledAttributes(attributeSet, R.styleable.Divider, defStyle, defStyleRes);
            try {
                showDividers = typeArray.getInt(
                        R.styleable.Divider_divider_showDividers,
                        SHOW_BEGINNING);
                defaultPadding = typeArray.getDimension(
                        R.styleable.Divider_divider_padding, defaultPadding);
                paint.setColor(typeArray.getColor(
                        R.styleable.Divider_divider_color, defaultColor));
            } finally {
                if (typeArray != null) {
                    typeArray.recycle();
                }
            }
        } else {
            paint.setColor(defaultColor);
        }
        padding = defaultPadding;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showDividers != SHOW_NONE) {
            float startX = 0;
            float endX = getWidth();
            // SHOW_END has no break and falls through into SHOW_ALL, so it insets both ends.
            // SHOW_ALL insets only the left and SHOW_MIDDLE only the right. With width 400 and
            // padding 38, SHOW_END spans 38 to 362, SHOW_ALL spans 38 to 400 and SHOW_MIDDLE spans
            // 0 to 362. SHOW_BEGINNING and unknown values span 0 to 400.
            switch (showDividers) {
                case SHOW_END:
                    endX -= padding;
                case SHOW_ALL:
                    startX = padding;
                    break;
                case SHOW_MIDDLE:
                    endX -= padding;
                    break;
            }
            canvas.drawRect(startX, 0, endX, getHeight(), paint);
        }
    }

    /**
     * 动态设置分割线
     *
     * @param showDividers
     */
    public void setShowDividers(int showDividers) {
        this.showDividers = showDividers;
        // invalidate schedules a redraw, so the new mode shows without waiting for a layout pass.
        invalidate();
    }
}
