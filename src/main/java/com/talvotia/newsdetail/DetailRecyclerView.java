/*
 * A vertical RecyclerView in the DetailScrollable role: it reports touches and scrolling to an
 * OnDetailScrollListener and exposes offsets, range, jump and fling commands so outside code can
 * coordinate its scrolling. The commands act through the LinearLayoutManager set in the
 * constructor, and the jump commands do nothing if a different kind of layout manager replaces it.
 */
package com.talvotia.newsdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.detail.scroll.DetailScrollable;
import app.detail.scroll.OnDetailScrollListener;

/**
 * 详细信息 RecyclerView
 */
public class DetailRecyclerView extends RecyclerView implements DetailScrollable {
    private OnDetailScrollListener scrollListener;

    public DetailRecyclerView(@NonNull Context context) {
        // The shorter constructors chain to the three-argument one, so the layout manager and
        // scroll listener are installed once whichever constructor builds the view.
        this(context, null);
    }

    public DetailRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutManager(new LinearLayoutManager(context));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // onDetailScrollStart fires on every onScrolled callback, not only the first of a
                // gesture, so the listener gets repeated calls while the list moves.
                if (scrollListener != null) {
                    scrollListener.onDetailScrollStart();
                }
            }
        });
    }

    @Override
    public void expand() {
        // This does nothing without an adapter or with a layout manager that is not a
        // LinearLayoutManager. The target index is one less than the item count.
        Adapter adapter = getAdapter();
        if (adapter != null) {
            LayoutManager layoutManager = getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(adapter.getItemCount() - 1, 0);
            }
        }
    }

    @Override
    public void collapse() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
        }
    }

    /**
     * Replaces View.scrollTo: x is ignored and y becomes a pixel offset from the first item, so
     * scrollTo(0, 200) shows item 0 with its top 200 pixels above the list's top.
     */
    @Override
    public void scrollTo(int x, int y) {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, -y);
        }
    }

    @Override
    public void setOnDetailScrollListener(OnDetailScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void reset() {
        // Halting any fling or smooth scroll is the whole reset; position and listener are kept.
        stopScroll();
    }

    @Override
    public int getVerticalScrollOffset() {
        return computeVerticalScrollOffset();
    }

    @Override
    public int getVerticalScrollRange() {
        return computeVerticalScrollRange();
    }

    @Override
    public int getScrollRange() {
        // Scrollable distance is content height minus visible height, clamped at 0: a range of
        // 3000 with a height of 1200 gives 1800, and content shorter than the view gives 0.
        return Math.max((computeVerticalScrollRange() - getMeasuredHeight()), 0);
    }

    @Override
    public void startFling(int velocityY) {
        // Horizontal velocity is fixed at 0, so only vertical flings happen.
        fling(0, velocityY);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // The listener hears of a new touch on ACTION_DOWN before the event reaches normal
        // dispatch, so it can react before this view starts scrolling.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && scrollListener != null) {
            scrollListener.onDetailViewScrolled(this);
        }
        return super.dispatchTouchEvent(e);
    }
}
