/*
 * Page container built on a RelativeLayout that can pin a title bar at the top and place content
 * added through setContentView below it, using a BELOW rule on the bar's id. The constructors
 * chain to one that takes an explicit bar height and padding; the shorter ones derive these from
 * the toolbar and status bar heights. Taps on the title bar come back through onTitleClick and go
 * to overridable hooks, and back is handled by the PageController. onSuccess records a load state
 * that decides whether setTitleIcon and setTitleText are forwarded.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.listener.ResponseListener;
import app.page.PageController;
import ui.res.ColorRes;
import ui.res.ScreenDimens;
import app.support.util.ScreenUtils;
import app.ui.text.TextSizer;
import ui.titlebar.TitleBarView;
import app.view.BottomLineView;

import hf.frame.R;

/**
 * 使用RelativeLayout作为UI顶层布局，添加了标题TitleBarView
 *
 * <p>创建后个，需要调用{@linkplain #setContentView(View) },添加内容布局
 *
 *
 */
public class RelativeContainer extends RelativeLayout implements ResponseListener, TitleBarView.TitleClickListener {
    /**
     * the Activity that create this containerView.
     */
    public Activity activity;

    /**
     * 和Activity并列的Page管理器
     */
    public PageController pageController;

    /**
     * the drawing tool.
     */
    public Paint paint;

    /**
     * 该页面总的状态，主要用于标题设置刷新
     */
    public int state;

    /**
     * 如果创建了TitleBar，则保存标题栏的高度
     */
    public int titleHeight;

    /**
     * 标题栏
     */
    public BottomLineView titleBar;

    /**
     * 构造方法
     *
     * @param activity 宿主Activity
     * @param pageController 每个页面都会在初始化时从上级页面导入一个PageController
     * @param defaultTvane 是否添加默认标题栏
     */
    public RelativeContainer(Activity activity, PageController pageController, boolean defaultTvane) {
        // Defaults to the immersive form, which counts the status bar in the bar height.
        this(activity, pageController, defaultTvane, true);
    }

    /**
     * 构造方法
     *
     * @param activity 宿主Activity
     * @param pageController 每个页面都会在初始化时从上级页面导入一个PageController
     * @param defaultTvane 是否添加默认标题栏
     * @param useHint 是否沉浸式
     */
    public RelativeContainer(Activity activity, PageController pageController, boolean defaultTvane, boolean useHint) {
        // useHint adds the status bar height to the toolbar height and passes it again as padding;
        // e.g. toolbar 144 and status bar 72 give a bar of 216 with padding 72, or 144 with
        // padding 0 when useHint is false.
        this(activity, pageController, defaultTvane,
                ScreenDimens.getInstance().getToolbarHeight(activity) + (useHint ?  ScreenUtils.getStatusBarHeight(activity):0),
                useHint ? ScreenUtils.getStatusBarHeight(activity) : 0);
    }

    /**
     * 构造方法
     *
     * @param activity 宿主Activity
     * @param pageController 每个页面都会在初始化时从上级页面导入一个PageController
     * @param defaultTvane 是否添加默认标题栏
     * @param titleHeight 标题栏高度
     */
    public RelativeContainer(Activity activity, PageController pageController, boolean defaultTvane,
            int titleHeight, int viewPadding) {
        super(activity);

        // LayoutParams here is RelativeLayout's nested class; the container asks to fill its
        // parent.
        setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        // Needed so this ViewGroup's onDraw runs and the fallback background is painted.
        setWillNotDraw(false);

        this.activity = activity;
        this.pageController = pageController;
        // The paint is the one TextSizer holds for this context, not a new instance.
        paint = TextSizer.getInstance(getContext()).getPaint();

        if (defaultTvane) {
            // Without a bar, titleHeight stays 0 and titleBar stays null, which setContentView
            // checks.
            this.titleHeight = titleHeight;

            titleBar = new BottomLineView(activity, ViewGroup.LayoutParams.MATCH_PARENT, this.titleHeight, viewPadding);
            // Taps on the bar are reported back to this container through onTitleClick.
            titleBar.setOnClickListener(this);
            // setContentView's BELOW rule points at this id, so the bar has it before any content
            // is added.
            titleBar.setId(titleBar.hashCode());
            // Slot 1 holds the back icon and is the location that onTitleClick routes to
            // onBackClick.
            titleBar.setSideIcon(1, R.drawable.back_n, R.drawable.back_s);
            // Added with no rules, so the bar sits at the top-left of the container.
            addView(titleBar);
        }
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    public boolean isLoadingState() {
        // Only states 2 and 6 count; until onSuccess runs, the state is 0.
        return state == 2 || state == 6;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // implement ResponseListener interface

    @Override
    public void onSuccess(int state, Object result) {
        // Recorded before the hooks run so they see the new value; states other than 2 and 6 are
        // kept without calling a hook.
        this.state = state;
        switch (state) {
            case 2: {
                onLoadingStart(result);
                break;
            }

            case 6: {
                onLoadFailed(result);
                break;
            }
        }
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Subclass hook for state 2; empty here.
     */
    public void onLoadingStart(Object result) {

    }

    /**
     * Subclass hook for state 6; empty here.
     */
    public void onLoadFailed(Object result) {

    }

    /**
     * Subclass hook for title location 3.
     */
    public void onRightClick() {

    }

    /**
     * Subclass hook for title location 2.
     */
    public void onSecondaryClick() {

    }

    /**
     * 标题栏返回键执行的动作
     */
    public void onBackClick() {
        // With no PageController, the back tap has no effect.
        if (null != pageController) {
            pageController.goBack(0);
        }
    }

    /**
     * 更新标题图标
     *
     * @param id 目标图标
     */
    public void setTitleIcon(final int id) {
        // Dropped silently unless the state is 2 or 6 and a PageController is present.
        if (isLoadingState() && null != pageController) {
            pageController.setTitleIcon(id);
        }
    }

    /**
     * 根据新的状态更新标题
     *
     * @param newText
     */
    public void setTitleText(final String newText) {
        // Forwarded under the same condition as setTitleIcon.
        if (isLoadingState() && null != pageController) {
            pageController.setTitleText(newText);
        }
    }

    /**
     * 绘制内容之前的准备工作
     *
     * <p>没有背景时使用{@linkplain TextSizer#getDrawFilter()}设置绘制过滤器并填充背景色
     */
    @Override
    public void onDraw(Canvas canvas) {
        // A set background is drawn by super; otherwise the canvas takes TextSizer's draw filter
        // and is flooded with the light background color.
        if (null != this.getBackground()) {
            super.onDraw(canvas);
        } else {
            canvas.setDrawFilter(TextSizer.getInstance(getContext()).getDrawFilter());
            canvas.drawColor(ColorRes.colorBackgroundLight);
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////
    // 实现TitleClickListener接口函数，标题栏里的操作安排响应的事件

    @Override
    public void onTitleClick(int location) {
        // Any location other than 1, 2 and 3 does nothing.
        switch (location) {
            case 1: {
                onBackClick();
                break;
            }

            case 2: {
                onSecondaryClick();
                break;
            }

            case 3:{
                onRightClick();
                break;
            }
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////
    // 添加TitleBar之下的布局，他们应该放到一个父布局中，方便控制

    /**
     * 添加内容布局，有TitleBar时放在TitleBar之下
     *
     * @param subView
     */
    public void setContentView(View subView) {
        // A null view is ignored.
        if (null == subView) {
            return;
        }

        ViewGroup.LayoutParams lp = subView.getLayoutParams();
        LayoutParams params = null;
        // Reuses the view's own RelativeLayout params object, so the rule below is added to that
        // object itself; null params or any other type get fresh match-parent params.
        if (lp instanceof RelativeLayout.LayoutParams) {
            params = (LayoutParams) lp;
        } else {
            params = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
        }

        // With a title bar the content is laid out under it; with no bar it starts at the top.
        if (null != titleBar) {
            params.addRule(RelativeLayout.BELOW, titleBar.getId());
        }

        // Each call adds another child; earlier content stays, and views sharing the same rule
        // occupy the same area.
        addView(subView, params);
    }
}
