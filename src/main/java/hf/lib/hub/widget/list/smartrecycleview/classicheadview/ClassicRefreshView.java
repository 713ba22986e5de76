/*
 * Refresh indicator made of a centered tip text, the arrow and loading icon placed to its left,
 * and a full-size result bar layered over both, all driven by one integer state. onStateChanged
 * ignores a repeated state, forwards a new one to the icon and the result bar, then shows the
 * pull, release or refreshing tip for states 1, 2 and 3 and hides the text for any other value.
 * The text view is sized to the widest of the three tips, so its width, and the icon's position
 * beside it, stay fixed as the tip changes. releaseViews clears the child references, after which
 * the setters that touch child views do nothing.
 */
package hf.lib.hub.widget.list.smartrecycleview.classicheadview;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ui.text.TextSizer;
import app.util2.DensityUtils;
import app.widget.contract.StatefulFooterView;
import app.util3.EmptyUtils;

import hf.lib.hub.R;

/**
 * 刷新view装饰
 */
public class ClassicRefreshView extends RelativeLayout implements StatefulFooterView {

    private ClassicRefreshLoadingView loadingView;
    private ClassicRefreshResultView resultView;
    private TextView refreshTextView;
    private int currentState;
    private String pullTip;
    private String releaseTip;
    private String refreshingTip;

    public ClassicRefreshView(Context context) {
        this(context, null);
    }

    public ClassicRefreshView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicRefreshView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ClassicRefreshView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * 初始化
     */
    private void initViews() {
        // Default size is full width by 50 dp; setRefreshViewHeight changes the height later.
        setLayoutParams(new ViewGroup.LayoutParams(-1, DensityUtils.dp2px(getContext(), 50)));

        refreshTextView = new TextView(getContext());
        // A generated id is needed so the loading view can be placed LEFT_OF this text.
        refreshTextView.setId(generateViewId());
        refreshTextView.setMaxLines(1);
        refreshTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        refreshTextView.setTextSize(13);
        refreshTextView.setTextColor(getResources().getColor(R.color.basic_android_lib_refresh_text_color));
        LayoutParams layoutParams = new LayoutParams(-2, -2);
        layoutParams.addRule(CENTER_IN_PARENT);
        addView(refreshTextView, layoutParams);

        loadingView = new ClassicRefreshLoadingView(getContext());
        layoutParams = new LayoutParams(-2, -1);
        layoutParams.rightMargin = DensityUtils.dp2px(getContext(), 20);
        layoutParams.addRule(LEFT_OF, refreshTextView.getId());
        layoutParams.addRule(CENTER_VERTICAL);
        addView(loadingView, layoutParams);

        resultView = new ClassicRefreshResultView(getContext());
        layoutParams = new LayoutParams(-1, -1);
        resultView.setLayoutParams(layoutParams);
        // Added last, so the full-size result bar draws over the text and icon whenever it is
        // visible.
        addView(resultView);

        // Starting at -1 means a first call with -1 is dropped as a repeat, while any other first
        // state is applied.
        currentState = -1;

        loadTips();
    }

    /**
     * 提示词
     */
    private void loadTips() {
        pullTip = getResources().getString(R.string.basic_android_lib_pull_to_refresh);
        releaseTip = getResources().getString(R.string.basic_android_lib_release_to_refresh);
        refreshingTip = getResources().getString(R.string.basic_android_lib_refreshing);
        adjustTextViewWidth();
    }

    /**
     * 测量 text width
     *
     * @param paint paint.
     * @param text  tips.
     * @return 返回 tips width. int.
     */
    private int measureTextWidth(Paint paint, String text) {
        int textWidth = 0;
        if (null != paint && !EmptyUtils.isEmptyString(text)) {
            // Width is truncated to int; a null or empty tip measures as 0.
            textWidth = (int) paint.measureText(text);
        }
        return textWidth;
    }

    /**
     * 按最长的提示语调整文本宽度
     */
    private void adjustTextViewWidth() {
        if (null != refreshTextView) {
            float size = refreshTextView.getTextSize();
            // The Paint from TextSizer is given the text view's current size so the measured
            // widths match how the view draws the tips.
            Paint paint = TextSizer.getInstance(getContext()).getPaint();
            if (null != paint) {
                paint.setTextSize(size);
                // Width is the widest tip plus horizontal padding; e.g. tips measuring 80, 95 and
                // 70 px with no padding give 95 px.
                int maxLength = Math.max(Math.max(measureTextWidth(paint, pullTip), measureTextWidth(paint, releaseTip)), measureTextWidth(paint, refreshingTip));
                refreshTextView.setWidth(maxLength + refreshTextView.getPaddingLeft() + refreshTextView.getPaddingRight());
            }
        }
    }

    /**
     * 修改view显示文案
     *
     * @param tipString tips.
     */
    private void setRefreshText(String tipString) {
        if (null != refreshTextView) {
            // Setting a tip re-shows the text, undoing the GONE applied by states that have no
            // tip.
            setRefreshTextVisible(View.VISIBLE);
            refreshTextView.setText(tipString);
        }
    }

    /**
     * 设置view可见性
     *
     * @param visible tips view visible.
     */
    private void setRefreshTextVisible(int visible) {
        if (null != refreshTextView) {
            refreshTextView.setVisibility(visible);
        }
    }

    /**
     * 释放 view 和 监听等资源
     */
    public void releaseViews() {
        refreshTextView = null;
        pullTip = null;
        releaseTip = null;
        refreshingTip = null;

        if (null != loadingView) {
            // reset cancels the icon's animators and nulls them before the reference is dropped.
            loadingView.reset();
            loadingView = null;
        }

        if (null != resultView) {
            resultView.releaseViews();
            resultView = null;
        }
    }

    /**
     * 注入刷新资源
     *
     * @param arrowResource   箭头.
     * @param loadingResource 加载.
     */
    public void setLoadingDrawableResources(int arrowResource, int loadingResource) {
        if (null != loadingView) {
            loadingView.setArrowDrawableResource(arrowResource);
            loadingView.setLoadingDrawableResource(loadingResource);
        }
    }

    /**
     * 更新刷新结果的提示语
     *
     * @param successTip 成功文案.
     * @param failTip    失败文案.
     */
    public void setRefreshResultTips(String successTip, String failTip) {
        if (null != resultView) {
            resultView.setTips(successTip, failTip);
        }
    }

    /**
     * 更新 RecyclerView 刷新 Tips文本
     * 注意顺序，因为存在tip字长不一致，导致相同View,显示不全的情况，显示不该出现的...
     *
     * @param pullToRefresh    下拉刷新.
     * @param releaseToRefresh 释放刷新.
     * @param loadingToRefresh 刷新中.
     */
    public void setRefreshTexts(String pullToRefresh, String releaseToRefresh, String loadingToRefresh) {
        // Null or empty values keep the current tip, so a caller can change just one; the width is
        // recomputed afterwards either way.
        if (!EmptyUtils.isEmptyString(pullToRefresh)) {
            pullTip = pullToRefresh;
        }
        if (!EmptyUtils.isEmptyString(releaseToRefresh)) {
            releaseTip = releaseToRefresh;
        }
        if (!EmptyUtils.isEmptyString(loadingToRefresh)) {
            refreshingTip = loadingToRefresh;
        }
        adjustTextViewWidth();
    }

    /**
     * update swipe recycle view state.
     */
    @Override
    public void onStateChanged(int state) {
        // A repeated state returns early, so identical calls do not restart the icon's animator or
        // reset its rotation.
        if (currentState == state){
            return;
        }
        this.currentState = state;
        if (null != loadingView) {
            loadingView.onStateChanged(state);
        }
        if (null != resultView) {
            resultView.updateState(state);
        }
        switch (state) {
            case 1:
                setRefreshText(pullTip);
                break;
            case 2:
                setRefreshText(releaseTip);
                break;
            case 3:{
                setRefreshText(refreshingTip);
                break;
            }
            default: {
                // Every other state, including 5 and 6 where the result bar shows, hides the tip
                // text.
                setRefreshTextVisible(View.GONE);
            }
        }
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * 失败图标
     *
     * @param resource 资源.
     */
    public void setLoadingFailDrawableResource(int resource) {
        if (null != resultView) {
            resultView.setLoadingFailDrawableResource(resource);
        }
    }

    /**
     * 成功图标
     *
     * @param resource 资源.
     */
    public void setLoadingSuccessDrawableResource(int resource) {
        if (null != resultView) {
            resultView.setLoadingSuccessDrawableResource(resource);
        }
    }

    public void setRefreshResultBgColor(int color) {
        if (null != resultView) {
            resultView.setBackgroundColor(color);
        }
    }

    public void setRefreshResultTextTipColor(int color) {
        if (null != resultView) {
            resultView.setRefreshResultTextTipColor(color);
        }
    }

    public void setRefreshResultTipTextSize(float textSize) {
        if (null != resultView) {
            resultView.setRefreshResultTipTextSize(textSize);
        }
    }

    public void setRefreshTextColor(int color) {
        if (null != refreshTextView) {
            refreshTextView.setTextColor(color);
        }
    }

    public void setRefreshTextTextSize(float textSize) {
        if (null != refreshTextView) {
            refreshTextView.setTextSize(textSize);
            // Text size changes the measured tip widths, so the width is recomputed; a color
            // change needs no such step.
            adjustTextViewWidth();
        }
    }


    /**
     * 设置刷新 View 的高度，正值按 dp 换算
     *
     * @param viewHeight 高度.
     */
    public void setRefreshViewHeight(int viewHeight) {
        // Values below -2 are rejected; -1 and -2 pass through unchanged as MATCH_PARENT and
        // WRAP_CONTENT, 0 stays 0, and positive values are treated as dp, so 60 becomes dp2px(60).
        if (viewHeight < -2) {
            return;
        }
        if (viewHeight > 0) {
            viewHeight = DensityUtils.dp2px(getContext(), viewHeight);
        }

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Only the height field of the existing params is changed, and nothing happens when the
        // view has no layout params.
        if (null != layoutParams && layoutParams.height != viewHeight) {
            layoutParams.height = viewHeight;
        }
    }
}
