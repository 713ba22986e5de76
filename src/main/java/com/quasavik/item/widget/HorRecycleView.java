/*
 * Shows an ArticleGroup's articles as a horizontal, non-focusable row of item_hor_video cards. It
 * serves as the callback for its own DelegatingAdapter: getItemCount, createViewHolder and
 * bindViewHolder read the bound group's list directly. bindData therefore only swaps the group,
 * marks its articles and notifies the adapter. Every position uses view type 0. onDestroy drops
 * the group and the adapter reference, after which getItemCount reports 0.
 */
package com.quasavik.item.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quasavik.finance.R;

import app.model.ArticleBean;
import app.model.ArticleGroup;

import app.widget.adapter.DelegatingAdapter;
import f.c.j.listener.ItemViewCallback;
import f.c.j.util.ItemUtil;

import app.util2.DensityUtils;
import app.util3.EmptyUtils;

import java.util.List;

/**
 * 横向视频列表
 */
public class HorRecycleView extends RecyclerView implements DelegatingAdapter.DelegateCallback, ItemViewCallback {

    private ArticleGroup data;

    private DelegatingAdapter adapter;

    public HorRecycleView(@NonNull Context context) {
        this(context, null);
    }

    public HorRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Disables overscroll effects at both ends of the row.
        setOverScrollMode(View.OVER_SCROLL_NEVER);

        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(context);
        horizontalLayoutManagaer.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(horizontalLayoutManagaer);

        adapter = new DelegatingAdapter(this);
        setAdapter(adapter);

        // The row neither takes focus nor keeps focus it already has.
        setFocusable(false);
        setFocusableInTouchMode(false);
        clearFocus();
    }

    @Override
    public void bindData(Object item, int position) {
        if (item instanceof ArticleGroup) {
            // The same group instance is ignored. A new group is scanned and the adapter
            // refreshed.
            if (this.data != item) {
                this.data = (ArticleGroup) item;
                List<ArticleBean> list = this.data.getList();
                if (!EmptyUtils.isEmptyList(list)) {

                    ArticleBean item2;
                    for (int i = 0; i < list.size(); i++) {
                        item2 = list.get(i);
                        if (item2 != null) {
                            // Each non-null article gets index -2 before display. Null entries are
                            // skipped.
                            item2.index = -2;
                        }
                    }

                }

                // Notifies even for an empty list, so getItemCount returns 0 and stale cards are
                // cleared.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A single type matches the one layout that createViewHolder inflates.
        return 0;
    }

    @Override
    public void onDestroy() {
        data = null;
        adapter = null;
    }

    @Override
    public void setItemState(int state) {

    }

    @Override
    public int getItemCount() {
        int r = 0;
        if (data != null) {
            List<ArticleBean> list = data.getList();
            if (!EmptyUtils.isEmptyList(list)) {
                r = list.size();
            }
        }

        return r;
    }

    @Override
    public ViewHolder createViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.item_hor_video, parent, false);

        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is created.
        return new ViewHolder(layout) {
        };
    }

    @Override
    public void onItemStateChanged(View view, int state) {
        ItemUtil.setItemState2(view, state);
    }

    @Override
    public void bindViewHolder(@NonNull ViewHolder holder, int position) {
        // Missing data, an empty list or an out-of-range position leaves the holder unbound.
        if (data == null) {
            return;
        }

        List<ArticleBean> list = data.getList();
        if (EmptyUtils.isEmptyList(list)) {
            return;
        }

        if (position < 0 || position >= list.size()) {
            return;
        }

        ItemUtil.bindItem(holder.itemView, position, list.get(position));

        // The first card gets an 8dp start margin and the others 3dp. Only the last card gets an
        // 8dp end margin. Top and bottom are always 8dp. For example, three cards get start
        // margins 8, 3, 3 and end margins 0, 0, 8.
        int startMargin = DensityUtils.dp2px(getContext(), position == 0 ? 8 : 3);
        int topMargin=DensityUtils.dp2px(getContext(), 8);
        int endMargin = position == list.size() - 1 ? DensityUtils.dp2px(getContext(), 8) : 0;
        int bottomMargin=DensityUtils.dp2px(getContext(),8);
        // Margins are set on every bind because a recycled holder can move between first, middle
        // and last positions.
        ItemUtil.setMargins(holder.itemView, startMargin,topMargin,endMargin,bottomMargin);

    }
}
