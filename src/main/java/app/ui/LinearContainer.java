/*
 * Vertical page container that can place a title bar at the top and stacks content added through
 * setContentView below it. The constructors chain down to one that takes an explicit bar height
 * and padding; the shorter ones derive these from the toolbar and status bar heights. Taps on the
 * title bar arrive in onTitleClick and are routed to overridable hooks, and the back slot goes to
 * the PageController. Load results arrive through onSuccess, which records a state that decides
 * whether setTitleIcon and setTitleText reach the PageController.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
 * 使用LinearLayout作为UI顶层布局，添加了标题TitleBarView
 *
 * <p>创建后个，需要调用{@linkplain #setContentView(View) },添加内容布局
 *
 *
 */
public class LinearContainer extends LinearLayout implements ResponseListener, TitleBarView.TitleClickListener {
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
    public LinearContainer(Activity activity, PageController pageController, boolean defaultTvane) {
        // Uses the immersive variant, so the status bar height is added to the bar.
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
    public LinearContainer(Activity activity, PageController pageController, boolean defaultTvane, boolean useHint) {
        // When useHint is set, the bar height is the toolbar height plus the status bar height,
        // and that status bar height is also passed as padding; e.g. toolbar 144 and status bar 72
        // give titleHeight 216 and padding 72, or 144 and 0 without it.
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
    public LinearContainer(Activity activity, PageController pageController, boolean defaultTvane, int titleHeight, int viewPadding) {
        super(activity);

        // Requests full width and height from the parent.
        setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        // ViewGroups skip onDraw by default; clearing this flag lets the background fill in onDraw
        // run.
        setWillNotDraw(false);

        setOrientation(LinearLayout.VERTICAL);

        this.activity = activity;
        this.pageController = pageController;
        // Shares the paint that TextSizer holds for this context rather than creating a new one.
        paint = TextSizer.getInstance(getContext()).getPaint();

        if (defaultTvane) {
            // titleHeight is only stored when a bar is created; otherwise it stays 0 and titleBar
            // stays null.
            this.titleHeight = titleHeight;

            titleBar = new BottomLineView(activity, ViewGroup.LayoutParams.MATCH_PARENT, this.titleHeight, viewPadding);
            // This container is the bar's listener, so taps come back through onTitleClick.
            titleBar.setOnClickListener(this);
            // Gives the bar an id taken from its hash so that other layouts can reference it.
            titleBar.setId(titleBar.hashCode());
            // The back icon goes in slot 1, the same location that onTitleClick maps to
            // onBackClick.
            titleBar.setSideIcon(1, R.drawable.back_n, R.drawable.back_s);
            // Added first, so with the vertical orientation every later child sits below the bar.
            addView(titleBar);
        }
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    public boolean isLoadingState() {
        // True only for states 2 and 6, the two values that onSuccess dispatches; the initial 0
        // and any other recorded value count as not loading.
        return state == 2 || state == 6;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // implement ResponseListener interface

    @Override
    public void onSuccess(int state, Object result) {
        // Stored before dispatch so the hooks and isLoadingState already see the new state; any
        // other value is stored without a callback.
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
     * Empty hook for subclasses, called when onSuccess receives state 2.
     */
    public void onLoadingStart(Object result) {

    }

    /**
     * Empty hook for subclasses, called for state 6.
     */
    public void onLoadFailed(Object result) {

    }

    /**
     * Empty hook for title location 3.
     */
    public void onRightClick() {

    }

    /**
     * Empty hook for title location 2.
     */
    public void onSecondaryClick() {

    }

    /**
     * 标题栏返回键执行的动作
     */
    public void onBackClick() {
        // Without a PageController the back tap does nothing.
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
        // Requests made outside states 2 and 6, or with no PageController, are dropped silently.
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
        // Same gate as setTitleIcon: the text is forwarded only while isLoadingState holds.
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
        // When a background is set, super draws it; without one, the canvas gets TextSizer's draw
        // filter and is filled with the light background color instead.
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
        // Locations other than 1, 2 and 3 are ignored.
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
     * 添加内容布局
     *
     * @param subView
     */
    public void setContentView(View subView) {
        // A null view is ignored.
        if (null == subView) {
            return;
        }

        ViewGroup.LayoutParams lp = subView.getLayoutParams();
        // The view's own LinearLayout params are kept; null params or any other type are replaced
        // by match-parent in both directions. Each call appends another child rather than
        // replacing earlier content.
        if (lp instanceof LinearLayout.LayoutParams) {
            addView(subView, (LinearLayout.LayoutParams) lp);
        } else {
            addView(subView, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
