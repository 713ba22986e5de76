/*
 * A RecyclerView that reorders items by dragging: enableDragSort installs the layout manager and
 * adapter, then attaches an ItemTouchHelper whose callback swaps entries in the caller's list as
 * an item passes over others and tells the adapter about each move. The DragCallback supplies the
 * layout manager, decides which items may be dragged, bounds the positions an item may be dropped
 * on, and is told when a drag starts and ends.
 */
package com.talvotia.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ExpandableAdapter;

import java.util.Collections;
import java.util.List;

/**
 * 用于实现RecyclerView拖拽移动的控件类
 */
public class RecyclerViewMove extends RecyclerView {

    public RecyclerViewMove(@NonNull Context context) {
        super(context);
    }

    public RecyclerViewMove(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewMove(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 启用拖拽排序
     * @param items 要拖拽排序的数据列表
     * @param baseRecyclerAdapter RecyclerView 的适配器
     * @param dragCallback 拖拽回调接口
     */
    public void enableDragSort(@NonNull final List<?> items, @NonNull ExpandableAdapter baseRecyclerAdapter, @NonNull final DragCallback dragCallback) {
        // A null layout manager from the callback falls back to a vertical LinearLayoutManager.
        LayoutManager layoutManager = dragCallback.getLayoutManager();
        setLayoutManager(layoutManager != null ? layoutManager : new LinearLayoutManager(this.getContext()));
        setAdapter(baseRecyclerAdapter);
        // The items list must be the list the adapter renders and must support set, because onMove
        // rearranges it in place; a swap that throws is caught below and the move is skipped.
        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public void onSwiped(@NonNull ViewHolder viewHolder, int direction) {
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder, @NonNull ViewHolder target) {
                try {
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter != null) {
                        int from = viewHolder.getAdapterPosition();
                        int to = target.getAdapterPosition();
                        // Targets outside the range from getMinPosition up to but not including
                        // getMaxPosition leave list and adapter untouched; with min 1 and max 5,
                        // only targets 1 to 4 are accepted.
                        if (to < dragCallback.getMaxPosition() && to >= dragCallback.getMinPosition()) {
                            // Moving one slot at a time keeps the other items in order: dragging
                            // from 1 to 3 swaps 1 with 2, then 2 with 3, so the dragged item lands
                            // at 3 and the former items 2 and 3 shift to 1 and 2.
                            if (from < to) {
                                for(int i = from; i < to; ++i) {
                                    Collections.swap(items, i, i + 1);
                                }
                            } else {
                                for(int i = from; i > to; --i) {
                                    Collections.swap(items, i, i - 1);
                                }
                            }

                            adapter.notifyItemMoved(from, to);
                        }
                    }

                    // True is returned in every path, including moves that were skipped or failed.
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            }

            @Override
            public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                // ItemTouchHelper passes a null holder when the selection ends, so only a real
                // holder counts as a drag start.
                if (viewHolder != null) {
                    dragCallback.onDragStarted(viewHolder.itemView);
                }

            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Called once the interaction with the dragged view and its settle animation are
                // over.
                dragCallback.onDragEnded(viewHolder.itemView);
            }

            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
                // Items that canDrag rejects get no drag flags, and swipe flags are always zero,
                // which is why onSwiped is empty.
                return ItemTouchHelper.Callback.makeMovementFlags(dragCallback.canDrag(viewHolder.itemView) ? 15 : 0, 0);
            }
        }).attachToRecyclerView(this);
    }

    public interface DragCallback {

        /**
         * 重写此方法，获取布局管理器实例
         * @return LayoutManager
         */
        LayoutManager getLayoutManager();

        /**
         * 重写此方法，开始拖动
         * @param itemView 拖动的条目
         */
        void onDragStarted(@NonNull View itemView);

        /**
         * 重写此方法，结束拖动
         * @param itemView 拖动的条目
         */
        void onDragEnded(@NonNull View itemView);

        /**
         * 重写此方法，判断该条目是否可以拖动
         * @param itemView 要判断的条目
         * @return Boolean
         */
        boolean canDrag(@NonNull View itemView);

        /**
         * 最大拖动位置（不含）
         */
        int getMaxPosition();

        /**
         * 最小拖动位置
         */
        int getMinPosition();
    }
}
