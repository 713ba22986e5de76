/*
 * Scrolls adapter-supplied item views leftward in an endless loop inside a single horizontal
 * LinearLayout, but only once the items are wider than the view. Every onMeasure posts an update
 * message, and refresh then appends items one at a time until the content overflows, at which
 * point it sets overflow and starts scrolling. Each scroll message advances a float offset by
 * stepWidth. It appends the next item when the visible right edge would pass the content;
 * otherwise it drops children that have scrolled fully out and subtracts their width. It then
 * reposts itself after frameDelay. Indexes wrap around the item count, up to two dropped views are
 * kept for reuse, and visibility changes pause or resume scrolling after overflow.
 */
package com.talvotia.control;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.talvotia.R;

import app.base.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * desc : 水平滚动循环播放
 * </pre>
 */
public class HorTextView extends HorizontalScrollView implements View.OnClickListener, Handler.Callback {

    /**
     * 从外部获取数据源和控制数据
     */
    public static abstract class Adapter {

        public abstract int getCount();

        /**
         * Called every time a view is appended, including reused views, so it must overwrite all
         * content set for an earlier index.
         */
        public abstract void bindView(@NonNull View view, int index);

        @LayoutRes
        public abstract int getLayoutId();

        public abstract void onItemClick(int index);
    }

    private static final int MSG_UPDATE_LAYOUT = 1;
    private static final int MSG_SCROLL = 2;
    private Adapter adapter;
    private Handler handler;
    private LinearLayout container;
    private List<View> recycledViews;

    /**
     * 缓存视图的最大数量
     */
    private final static int DEFAULT_COUNT = 2;

    /**
     * Adapter index that the next appended view is bound to; wraps to 0 after itemCount - 1.
     */
    private int nextIndex;
    /**
     * Adapter index of the container's first child, advanced each time that child is recycled;
     * onClick depends on it to map taps.
     */
    private int startIndex;
    private int itemCount;

    /**
     * 默认0.6dp
     */
    private final static float DEFAULT_STEP_WIDTH = 0.6f;
    /**
     * Total scroll in pixels, kept as a float so fractional steps accumulate before scrollTo
     * truncates them.
     */
    private float scrollOffset;
    private float stepWidth;

    /**
     * 每帧间隔时间
     */
    private long frameDelay;
    /**
     * 滚动状态标识
     */
    private boolean scrolling;
    /**
     * 溢出情况下才自动滚动
     */
    private boolean overflow;

    public HorTextView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public HorTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet, 0, 0);
    }

    public HorTextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context, attributeSet, defStyle, 0);
    }

    public HorTextView(Context context, AttributeSet attributeSet, int defStyle, int defStyleRes) {
        super(context, attributeSet, defStyle, defStyleRes);
        init(context, attributeSet, defStyle, defStyleRes);
    }

    /**
     * Shared by every constructor. The handler is created on the constructing thread's looper and
     * hands its messages to this view's handleMessage.
     */
    private void init(Context context, AttributeSet attributeSet, int defStyle, int defStyleRes) {
        //该容器有且只有一个子LinearLayout
        addView(container = new LinearLayout(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        //创建handler
        handler = new Handler(this);

        //回收视图缓存
        recycledViews = new ArrayList<>();

        //定义步长
        float defaultStepWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_STEP_WIDTH, getResources().getDisplayMetrics());
        stepWidth = defaultStepWidth;

        //定义动画帧间隔
        frameDelay = ValueAnimator.getFrameDelay();

        //初始化属性
        if (attributeSet != null) {
            TypedArray typeArray = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.HorTextView, defStyle, defStyleRes);
            try {
                // Kept as a float, so sub-pixel steps are not lost. Example: 0.6 dp at density 2.0
                // is 1.2 px; at density 1.0 it is 0.6 px.
                stepWidth = typeArray.getDimension(R.styleable.HorTextView_hortext_step_width, defaultStepWidth);
            } finally {
                typeArray.recycle();
            }
        }
    }

    /**
     * 设置滚动数据
     *
     * @param adapter
     */
    public void setAdapter(@NonNull Adapter adapter) {
        //重置Adapter
        this.adapter = adapter;

        //先移除之前的所有视图
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }

        //清除掉已发送的消息
        handler.removeCallbacksAndMessages(null);
        // Clearing messages and the scrolling flag stops any running loop; scrolling restarts only
        // when a later refresh finds that the new items overflow.
        scrolling = false;
        recycledViews.clear();

        //起始位置修订为最左侧
        overflow = false;
        scrollOffset = 0;
        startIndex = 0;
        scrollTo(0, 0);

        //初始化状态
        itemCount = adapter.getCount();
        nextIndex = 0;

        //添加第一个视图
        if (itemCount > 0) {
            // Only the first item is added here; the rest are added by refresh, which runs on
            // update messages posted from onMeasure.
            addNextView();
        }
    }

    private void addNextView() {
        View nextView = null;

        //优先从缓存中取
        if (!CollectionUtils.isEmpty(recycledViews)) {
            // Reused views already carry the click listener, so only newly inflated views get one
            // below.
            nextView = recycledViews.remove(0);
        }

        //复用视图
        if (nextView == null) {
            nextView = LayoutInflater.from(getContext()).inflate(adapter.getLayoutId(), container, false);

            //如果布局为新建，将新建的视图加入点击事件
            nextView.setOnClickListener(this);
        }

        //将相关视图加入父容器
        container.addView(nextView);

        //绑定数据
        if (adapter != null) {
            // Binding uses nextIndex before it is advanced, so with itemCount 3 the bound indexes
            // run 0, 1, 2, 0, 1 and so on.
            adapter.bindView(nextView, nextIndex);
        }

        //如果下一个索引没有超过存在的数目，正常按顺序+1，否则从头开始
        nextIndex = ++nextIndex >= itemCount ? 0 : nextIndex;
    }

    /**
     * 开始滚动
     */
    public void startScroll() {
        // The flag blocks double starts. With zero items the flag is still set, but no message is
        // sent.
        if (!scrolling) {
            scrolling = true;
            if (itemCount > 0) {
                handler.removeMessages(MSG_SCROLL);
                handler.sendEmptyMessage(MSG_SCROLL);
            }
        }
    }

    /**
     * 结束滚动
     */
    public void stopScroll() {
        if (scrolling) {
            scrolling = false;
            handler.removeMessages(MSG_SCROLL);
        }
    }

    /**
     * 回收已经被跑过的View
     *
     * @param canFinish 是否结束递归
     */
    private int recycleScrolledViews(boolean canFinish, float scrollOffset, int accmulateOffset) {
        // Each call removes at most the first child, then recurses until a child is still partly
        // visible or none remain, and returns the total width removed. Example: with offset 130
        // and children 120 and 200 wide, the first child ends at 120 ≤ 130 and is removed. The
        // second would end at 320 > 130, so 120 is returned and handleMessage lowers the offset to
        // 10.
        if (!canFinish) {
            if (container.getChildCount() > 0) {
                final View removedView = container.getChildAt(0);
                //文案已经跑完后回收,累计已回收宽度
                if (scrollOffset >= (accmulateOffset + removedView.getMeasuredWidth())) {
                    accmulateOffset += removedView.getMeasuredWidth();
                    container.removeView(removedView);
                    //更新起始索引
                    startIndex = ++startIndex >= itemCount ? 0 : startIndex;
                    //缓存回收的视图
                    if (recycledViews.size() < DEFAULT_COUNT) {
                        // Views beyond the DEFAULT_COUNT cache limit are simply discarded.
                        recycledViews.add(removedView);
                    }
                } else {
                    canFinish = true;
                }
                return recycleScrolledViews(canFinish, scrollOffset, accmulateOffset);
            } else {
                canFinish = true;
                return recycleScrolledViews(canFinish, scrollOffset, accmulateOffset);
            }
        }
        return accmulateOffset;
    }

    /**
     * 拦截全部触摸事件
     *
     * @param ev
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consumes every touch without calling super, so the user cannot drag the scroll position;
        // children with click listeners handle taps themselves.
        return true;
    }

    /**
     * 点击子视图触发回调并提供选中的index（由adapter维护数据）
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        if (adapter != null) {
            // Maps a child position back to an adapter index: with 3 items, startIndex 2 and the
            // second child tapped, (1 + 2) % 3 = 0.
            adapter.onItemClick((container.indexOfChild(v) + startIndex) % itemCount);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Posting the message lets the measure pass finish first, and removing the previous one
        // collapses repeated measures into one refresh.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //发送消息重新刷新布局
        int what = MSG_UPDATE_LAYOUT;
        //移除上次的消息
        handler.removeMessages(what);
        //更新布局
        handler.sendEmptyMessage(what);
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Before overflow is set these callbacks do nothing, so items that fit the width are never
        // scrolled from here.
        if (overflow) {
            if (screenState == SCREEN_STATE_ON) {
                startScroll();
            } else {
                stopScroll();
            }
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (overflow) {
            if (visibility == View.VISIBLE) {
                startScroll();
            } else {
                stopScroll();
            }
        }
    }

    /**
     * 处理滚动业务
     *
     * @param msg
     * @return
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // The offset is a float: with 0.6 px steps the offsets 0.6, 1.2 and 1.8 scroll to 0, 1 and
        // 1 px. Each frame reposts itself after frameDelay until stopScroll or a detach removes
        // it.
        int messageId = msg.what;
        if (messageId == MSG_UPDATE_LAYOUT) {
            //刷新布局
            refresh();
        } else if (messageId == MSG_SCROLL) {
            //按步长累加
            scrollOffset += stepWidth;
            //内容不足以覆盖可见区域时添加后续视图
            if ((scrollOffset + getMeasuredWidth()) > container.getMeasuredWidth()) {
                // A frame that appends a view does not recycle; old children are dropped on a
                // later frame that needs no new view.
                addNextView();
            } else {
                if (container.getChildCount() > 0) {
                    //减去已回收视图的宽度
                    scrollOffset -= recycleScrolledViews(false, scrollOffset, 0);
                }
            }
            //滚动到当前位置
            scrollTo((int) scrollOffset, 0);
            //循环发送滚动消息
            handler.sendEmptyMessageDelayed(MSG_SCROLL, frameDelay);
        }
        return true;
    }

    /**
     * 刷新布局
     */
    private void refresh() {
        // Adds at most one view per call, relying on the measure pass that follows to post the
        // next update, until either every item is placed or the content is wider than the view.
        if (itemCount > 0) {
            int innerWidth = getMeasuredWidth();
            if (innerWidth > 0) {
                //内容宽度未超过容器
                if (container.getMeasuredWidth() <= innerWidth) {
                    //容器已经放置的视图未达到数据源
                    if (container.getChildCount() < itemCount) {
                        //添加下一个视图
                        addNextView();
                    } else {
                        int childRealWidth = container.getMeasuredWidth();
                        if (childRealWidth > 0) {
                            // Every item already fits inside the view, so extra copies are
                            // appended to push the content past the width.
                            ensureFilled(false, childRealWidth, itemCount);
                        }
                    }
                } else {
                    //标记溢出，只有溢出才执行自动滚动
                    overflow = true;
                    startScroll();
                }
            }
        }
    }

    /**
     * 确保填满或溢出一页的新视图
     *
     * @param complete
     * @param childRealWidth
     * @param count
     */
    private void ensureFilled(boolean complete, int childRealWidth, int count) {
        // Appends up to count views, adding the measured width of the child at position i to the
        // running total, and calls itself again until that total exceeds the view width. Example:
        // with inner width 300, content width 280 and children 100 wide, the first child brings
        // the total to 380 and ends the pass.
        if (!complete) {
            int innerWidth = getMeasuredWidth();
            //逐个添加视图直到超出容器宽度
            for (int i = 0; i < count; i++) {
                addNextView();
                View newChild = container.getChildAt(i);
                //累加宽度
                childRealWidth += newChild.getMeasuredWidth();
                //超出容器宽度后结束
                if (childRealWidth > innerWidth) {
                    complete = true;
                    break;
                }
            }
            ensureFilled(complete, childRealWidth, count);
        }
    }
}
