/*
 * Shows a single placeholder view centred over the pull-to-refresh list when there is no data.
 * showState asks the factory set through setOnNoDataStateChangedCallback for the placeholder, or
 * createEmptyView when no factory is set, replaces any current placeholder and attaches the new
 * one. The remove, add and query methods all work on the one emptyView field.
 */
package hf.lib.hub.widget.list.smartrecycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import app.widget.contract.EmptyViewFactory;

/**
 * Add EmptyViewFactory for smart recycle view
 */
public class SmartRecycleEmptyContentView extends SmartRecycleView {

    /**
     * Optional factory for placeholders; when it is set, showState uses it instead of
     * createEmptyView.
     */
    private EmptyViewFactory emptyStateCallback;
    /**
     * The current placeholder, which may be held without being attached; removeEmptyView detaches
     * it but keeps the reference, so addEmptyView can attach it again.
     */
    private View emptyView;

    public SmartRecycleEmptyContentView(Context context) {
        this(context, null);
    }

    /**
     * 移除空数据界面
     */
    public void removeEmptyView() {
        // Does nothing when no placeholder is attached, so repeated calls do no harm.
        if (emptyView != null && emptyView.getParent() != null) {
            removeView(emptyView);
        }
    }

    /**
     * 是否存在空数据界面
     */
    public boolean hasEmptyView() {
        // Checks that the placeholder is attached to this view, not just that one has been built.
        return emptyView != null && emptyView.getParent() == this;
    }

    public void showState(SmartRecycleEmptyContentView.NoDataState state) {
        // The old placeholder is detached first, so a null result leaves nothing on screen and
        // also clears emptyView.
        removeEmptyView();
        View view;
        if (emptyStateCallback != null) {
            view = emptyStateCallback.createEmptyView(state);
        } else {
            view = createEmptyView(state);
        }
        emptyView = view;
        if (emptyView != null) {
            addEmptyView();
        }
    }

    public void addEmptyView() {
        if (emptyView != null && emptyView.getParent() == null) {
            // Wrap-content size plus CENTER_IN_PARENT centres the placeholder over the list; the
            // parent check skips a view that is already attached anywhere.
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(emptyView, params);
        }
    }

    /**
     * 设置空数据界面
     */
    public void setEmptyContentView(View emptyView) {
        // A null argument is ignored, so this cannot clear the placeholder; removeEmptyView does
        // that.
        if (emptyView != null) {
            removeEmptyView();
            this.emptyView = emptyView;
            addEmptyView();
        }
    }

    public View getEmptyContentView() {
        return emptyView;
    }

    /**
     * 获取空数据界面
     *
     * @param state 空数据状态
     */
    public View createEmptyView(SmartRecycleEmptyContentView.NoDataState state) {
        // Returns no placeholder by default; subclasses override this, and showState calls it only
        // when no factory is set.
        return null;
    }

    /**
     * 缺省数据界面状态变更回掉
     *
     * @param emptyViewFactory 空数据界面状态变更回掉
     */
    public void setOnNoDataStateChangedCallback(EmptyViewFactory emptyViewFactory) {
        this.emptyStateCallback = emptyViewFactory;
    }

    public SmartRecycleEmptyContentView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public SmartRecycleEmptyContentView(Context context, AttributeSet attr, int defStyleAttr) {
        this(context, attr, defStyleAttr, 0);
    }

    public SmartRecycleEmptyContentView(Context context, AttributeSet attr, int defStyleAttr, int defStyleRes) {
        super(context, attr, defStyleAttr, defStyleRes);
    }

    public enum NoDataState {
        /**
         * 初始值
         */
        STATE_INIT,
        /**
         * 无数据
         */
        STATE_EMPTY_DATA,
        /**
         * 加载失败，可重试界面
         */
        STATE_RETRY
    }
}
