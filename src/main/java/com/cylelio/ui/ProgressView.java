/*
 * Draws a horizontal bar whose left part, up to progressPercent of the view width, is filled with
 * the scrub color, with the rest filled in the remainder color. Both colors can come from XML
 * attributes. setProgressPercent stores the fraction and asks for a redraw only when the filled
 * width changes. onDraw recomputes that width from the current view width on every draw, so a
 * percent set before layout shows on the first draw after the view gets a width.
 */
package com.cylelio.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.FloatRange;

import com.cylelio.R;

public class ProgressView extends View {
    /**
     * 默认已播放部分颜色
     */
    private static final int DEFAULT_SCRUB_COLOR = 0xff0f59a4;
    /**
     * 默认剩余部分颜色
     */
    private static final int DEFAULT_PROGRESS_COLOR = 0xffffffff;
    /**
     * 未设置
     */
    public static final int UNSET = -1;

    private final Paint paint;
    private int scrubColor = DEFAULT_SCRUB_COLOR;//默认颜色
    private int progressColor = DEFAULT_PROGRESS_COLOR;//进度颜色
    /**
     * 已播放部分的绘制宽度
     */
    private float progressWidth;

    /**
     * 进度百分比
     */
    private float progressPercent;//进度


    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Without attributes the default colors stay. The TypedArray is recycled in the finally
        // block even if a color lookup throws.
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ProgressView, defStyleAttr,
                    defStyleRes);
            try {
                scrubColor = a.getColor(R.styleable.ProgressView_progressview_color_scrub, DEFAULT_SCRUB_COLOR);
                progressColor = a.getColor(R.styleable.ProgressView_progressview_color_progress, DEFAULT_PROGRESS_COLOR);
            } finally {
                a.recycle();
            }
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        // UNSET (-1) marks that no percent has been given yet. Until a real value arrives, onDraw
        // draws nothing and getProgressPercent reports -1.
        progressWidth = UNSET;//设置progressWidth默认值
        progressPercent = UNSET;
    }

    /**
     * @return percent
     */
    public float getProgressPercent() {
        return progressPercent;
    }

    @Override
    public void onDraw(Canvas canvas) {
        //组件宽度大于零且进度已设置
        if (getWidth() > 0 && progressPercent != UNSET) {
            // Derives the width from the percent and the current view width; 0.25 on a 400
            // px view gives 100 px.
            progressWidth = progressPercent * getWidth();
            //draw scrub
            if (progressWidth > 0) {
                paint.setColor(scrubColor);
                canvas.drawRect(0, 0, progressWidth, getHeight(), paint);
            }
            //draw remainder
            if (progressColor != 0 && progressWidth < getWidth()) {
                // Reached only when progressColor is non-zero and the bar is not full. At percent
                // 1.0, progressWidth equals the width, so no remainder rect is drawn.
                paint.setColor(progressColor);
                canvas.drawRect(progressWidth, 0, getWidth(), getHeight(), paint);
            }
        }
    }

    public void setProgressPercent(@FloatRange(from=0.0,to=1.0)float progressPercent) {
        // Passing the same percent again returns at once, without touching the cached width or
        // redrawing.
        if (this.progressPercent != progressPercent) {
            this.progressPercent = progressPercent;
        } else {
            return;
        }

        int parentWidth = getWidth();

        // With no width yet, the percent is only stored and no invalidate is issued. onDraw
        // derives the width once the view has been laid out.
        if (parentWidth > 0) {
            float newScrubWidth = progressPercent * parentWidth;
            if (progressWidth != newScrubWidth) {
                progressWidth = newScrubWidth;
                invalidate();
            }
        }

    }
}
