package com.quasavik.item.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of page dots under a pager. The selected dot is drawn in the selected colour and, while
 * the pager is dragged, slides towards the next dot. Positions from a looping pager are wrapped
 * to the dot count.
 */
public class IndicatorView extends View {

    private static final int NORMAL_COLOR = 0x80FFFFFF;
    private static final int SELECTED_COLOR = 0xFFFFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private final float dotGap;

    private int count;
    private int current;
    private float offset;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        dotRadius = 3 * density;
        dotGap = 6 * density;
    }

    /**
     * Sets the number of dots; the selection moves back to the first dot.
     */
    public void setCount(int count) {
        this.count = Math.max(count, 0);
        current = 0;
        offset = 0;
        requestLayout();
        invalidate();
    }

    public int getCount() {
        return count;
    }

    public void setSelectedIndex(int index) {
        setCurrentPosition(index);
    }

    public void setCurrentPosition(int position) {
        current = wrap(position);
        offset = 0;
        invalidate();
    }

    /**
     * Pager drag: the selection lies offset (0..1) of the way from position to the next page.
     */
    public void setProgress(int position, float positionOffset) {
        current = wrap(position);
        offset = positionOffset;
        invalidate();
    }

    private int wrap(int position) {
        if (count <= 0) {
            return 0;
        }
        int real = position % count;
        return real < 0 ? real + count : real;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (count * dotRadius * 2 + Math.max(count - 1, 0) * dotGap)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) (dotRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float dotCenterX(int index) {
        float contentWidth = count * dotRadius * 2 + Math.max(count - 1, 0) * dotGap;
        float start = getPaddingLeft()
                + (getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth) / 2;
        return start + dotRadius + index * (dotRadius * 2 + dotGap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 0) {
            return;
        }
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        paint.setColor(NORMAL_COLOR);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(dotCenterX(i), cy, dotRadius, paint);
        }
        // From the last dot the next page is the first one; the selection jumps there at half way
        // instead of sliding back across the row.
        float selectedX;
        int next = (current + 1) % count;
        if (next == current + 1) {
            selectedX = dotCenterX(current) + (dotCenterX(next) - dotCenterX(current)) * offset;
        } else {
            selectedX = dotCenterX(offset < 0.5f ? current : next);
        }
        paint.setColor(SELECTED_COLOR);
        canvas.drawCircle(selectedX, cy, dotRadius, paint);
    }
}
