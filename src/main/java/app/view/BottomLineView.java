/*
 * A title bar view with a white background that draws a horizontal divider along its bottom edge
 * after the title bar's own drawing. setLine changes the divider's color and width and then calls
 * refreshView.
 */
package app.view;

import android.app.Activity;
import android.graphics.Canvas;

import app.support.util.ScreenUtils;
import ui.res.ColorRes;
import ui.res.ScreenDimens;
import ui.titlebar.TitleBarView;

public class BottomLineView extends TitleBarView {

    /**
     * 底部分隔线的线宽
     */
    public float lineWidth;
    /**
     * 底部分隔线的颜色
     */
    public int lineColor;

    public BottomLineView(Activity activity) {
        this(activity, true);
    }

    /**
     * With midFullScreen, the height grows by the status bar height, which is also passed as
     * vertical padding; for example, a 144 px toolbar and a 72 px status bar give 216 px.
     */
    public BottomLineView(Activity activity,
                          boolean midFullScreen) {
        this(activity,
                ScreenDimens.getInstance().getScreenWidth(),
                ScreenDimens.getInstance().getToolbarHeight(activity) +
                        (midFullScreen ? ScreenUtils.getStatusBarHeight(activity) : 0),
                midFullScreen ? ScreenUtils.getStatusBarHeight(activity) : 0);
    }

    public BottomLineView(Activity activity,
                          int width,
                          int height,
                          int statusHeight) {
        super(activity, width, height);
        // -1 is the color int 0xFFFFFFFF, opaque white.
        setBackgroundColor(-1);
        if (statusHeight > 0)
            setVerticalPadding(statusHeight, 0);
        lineColor = ColorRes.colorDivider;
        lineWidth = 1f;
    }

    /**
     * 绘制底部水平分隔线
     */
    public void drawBottomLine(Canvas canvas) {
        // Written as "not greater than zero" so that a NaN width also skips drawing.
        if (!(lineWidth > 0))
            return;

        paint.setColor(lineColor);
        paint.setStrokeWidth(lineWidth);
        // The line is raised by half its width so that the whole stroke stays inside the view.
        float y = getHeight() - lineWidth / 2f;
        // For example, a height of 100 and a width of 2 give y 99, so the stroke covers 98 to 100.
        canvas.drawLine(0, y, getWidth(), y, paint);
        // Reset so that later use of this paint does not keep the divider's width.
        paint.setStrokeWidth(0);
    }

    public void setLine(int lineColor, float lineWidth) {
        this.lineColor = lineColor;
        this.lineWidth = lineWidth;
        refreshView();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBottomLine(canvas);
    }
}
