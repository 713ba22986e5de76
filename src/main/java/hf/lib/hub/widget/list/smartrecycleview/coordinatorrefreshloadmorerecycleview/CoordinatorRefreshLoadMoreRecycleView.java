/*
 * Wraps a RecyclerView so that a header container always sits at adapter position 0 and list data
 * follows it, with data index i shown at adapter position i + 1. Most mutators change listData,
 * send adapter notifications shifted by that one-row offset, then also request a full refresh.
 * Item types, layouts, binding and item events come from an attached PagerDataSource when one is
 * set, otherwise from the overridable hooks in this class. On every scroll, header children
 * flagged as ceiling type are moved out of the scrolling header into a separate container held by
 * this view, and moved back once they return into view.
 */
package hf.lib.hub.widget.list.smartrecycleview.coordinatorrefreshloadmorerecycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.support.util.Logger2;
import app.widget.adapter.DelegatingAdapter;
import app.widget.contract.PagerDataSource;
import app.widget.header.CoordinatorHeadView;
import app.util3.EmptyUtils;

import hf.lib.hub.widget.list.smartrecycleview.SmartRecycleEmptyContentView;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持头部 View 悬停的 RecycleView
 */
public class CoordinatorRefreshLoadMoreRecycleView extends SmartRecycleEmptyContentView {

    /**
     * Order values for addHeadViewAt; updateCeilingViews lets only a child whose order is 1 be
     * pinned, and any other value keeps it in the scrolling header.
     */
    public static final int HEAD_VIEW_TYPE_NORMAL = 0;
    public static final int HEAD_VIEW_TYPE_CEILING = 1;

    /**
     * When set, this source replaces getDataItemType, getLayoutResId, createItemView,
     * onBindDataItem and onItemClick for every row below the header; setRecyclerAdapter clears it.
     */
    private PagerDataSource itemListener;//item 监听
    /**
     * 适配器
     */
    private DelegatingAdapter dataAdapter;
    /**
     * 数据
     */
    private List<Object> listData;
    /**
     * 上部内容
     */
    private CoordinatorHeadView headView;
    /**
     * 需要Header CeilingView
     */
    private LinearLayout ceilingView;
    /**
     * View type reserved for adapter position 0, the header row; createViewHolder hands back
     * headView for this type.
     */
    private final int headItemType = Integer.MIN_VALUE;

    /**
     * 绑定数据
     *
     * @param view item view
     */
    public void onBindDataItem(View view, int position, Object data) {
    }

    /**
     * 设置的Item 资源
     */
    public int getLayoutResId(int viewType) {
        // Returning 0 makes createViewHolder fall back to createItemView instead of inflating a
        // layout.
        return 0;
    }

    /**
     * 获取数据 Item 类型
     */
    public int getDataItemType(Object data, int position) {
        // Type reported for every data item unless overridden; it must differ from
        // Integer.MIN_VALUE, which the header row uses.
        return 0;
    }

    public CoordinatorRefreshLoadMoreRecycleView(Context context) {
        this(context, null);
    }

    public CoordinatorRefreshLoadMoreRecycleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoordinatorRefreshLoadMoreRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CoordinatorRefreshLoadMoreRecycleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Every constructor ends here, so the header, the pinned container and the adapter exist
        // once construction returns; the adapter is built only if the superclass provides a
        // recyclerView.
        initView();
    }

    private void initView() {
        if (null != recyclerView) {
            // Pinning depends on how far the header has moved, so it is re-evaluated on each
            // scroll step.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    updateCeilingViews();
                }
            });
        }
        // The header is not added to this view; it enters the list as the item view of adapter
        // position 0 in createViewHolder.
        headView = new CoordinatorHeadView(getContext());
        headView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ceilingView = new LinearLayout(getContext());
        ceilingView.setOrientation(LinearLayout.VERTICAL);
        // 空点击监听，消费点击事件
        ceilingView.setOnClickListener(v -> {
        });
        ceilingView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The pinned container is a direct child of this view rather than of the list, so list
        // scrolling does not move it.
        addView(ceilingView);
        showState(NoDataState.STATE_INIT);
        initAdapter();
    }

    private void updateCeilingViews() {
        if (headView == null || ceilingView == null) {
            return;
        }
        //动态刷新悬停相关布局
        {
            // ry grows as the header scrolls up: a header whose top is at -120 gives ry = 120.
            int ry = -headView.getTop();
            //需要悬停的view，现在悬停高度
            int currentTop = 0;
            //需要悬停的view，显示出来的高度
            int currentHeight = 0;
            // Children are walked in order, so currentHeight is each child's top offset within the
            // header and currentTop is the total height of ceiling children already pinned.
            for (int i = 0; i < headView.getChildCount(); i++) {
                final View child = headView.getChild(i);
                if (null != child) {
                    // 1 为悬停类型
                    if (headView.getChildOrder(child) == 1) {
                        // A ceiling child pins once its offset in the header minus the scroll no
                        // longer exceeds the pinned height. Example: a normal child of 100 px then
                        // a ceiling child of 50 px gives currentTop = 0 and currentHeight = 100,
                        // so it pins when ry reaches 100 and returns when ry drops below 100.
                        if ((currentTop + ry) >= currentHeight) {
                            ViewGroup wraper = headView.getWrapper(child);
                            // 移动
                            if (child.getParent() == wraper) {
                                // A view has one parent, so it is detached from its wrapper before
                                // joining the pinned container; the parent check keeps an already
                                // pinned child from being moved again on later scrolls.
                                wraper.removeView(child);
                                ceilingView.addView(child);
                            }
                            // Only pinned children add to currentTop, so a second ceiling child
                            // pins below the first and needs the header scrolled that much
                            // further.
                            currentTop += child.getMeasuredHeight();
                        } else {
                            // 移动回去
                            if (child.getParent() == ceilingView) {
                                // A ceiling child that scrolled back into view goes back into its
                                // own wrapper; with no wrapper it is left detached.
                                ceilingView.removeView(child);
                                ViewGroup wraper = headView.getWrapper(child);
                                if (null != wraper) {
                                    wraper.addView(child);
                                }
                            }
                        }
                    } else {
                        // 移动回去
                        if (child.getParent() == ceilingView) {
                            // Children not flagged as ceiling are always returned to the header,
                            // including one whose order was changed after it was pinned.
                            ceilingView.removeView(child);
                            ViewGroup wraper = headView.getWrapper(child);
                            if (null != wraper) {
                                wraper.addView(child);
                            }
                        }
                    }
                    // Heights come from the last measure pass, so a child not yet measured counts
                    // as 0.
                    currentHeight += child.getMeasuredHeight();
                }
            }
        }
    }

    @Override
    public void onOffsetChanged(int y) {
        super.onOffsetChanged(y);
        if (null != ceilingView) {
            // Shifts the pinned container by the same vertical offset the superclass receives.
            ceilingView.setTranslationY(y);
        }
    }

    /**
     * 添加内容View
     */
    public void addHeadView(View v) {
        // With no list data the header row exists only when the header has children, so the first
        // child added to an empty list shows after a later notifyDataChanged or setData call.
        if (null != headView) {
            headView.addChild(v);
        }
    }

    /**
     * 添加View
     */
    public void addHeadViewAt(View v, int type) {
        if (null != headView) {
            headView.addChild(v);
            // Pass HEAD_VIEW_TYPE_CEILING as type to let updateCeilingViews pin this child.
            headView.setChildOrder(v, type);
        }
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        if (null != recyclerView) {
            recyclerView.addOnScrollListener(onScrollListener);
        }
    }

    /**
     * 清除所有View及数据
     */
    public void clearAll() {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = getAdapter();
        // Read before clearing because getItemCount is derived from listData and would already
        // report the smaller count afterwards.
        int count = null != adapter ? adapter.getItemCount() : 0;
        if (null != listData) {
            listData.clear();
        }
        if (null != adapter && count > 0) {
            adapter.notifyItemRangeRemoved(0, count);
            // The full refresh redraws an emptied list that still has header children with its
            // header row.
            notifyDataChanged();
        }
    }

    public View createItemView(int position) {
        // Blank fallback row used when getLayoutResId returns 0 and no PagerDataSource is set;
        // onBindDataItem must fill it.
        return new TextView(getContext());
    }

    /**
     * 有数据
     */
    public boolean hasListData() {
        return !EmptyUtils.isEmptyList(listData);
    }

    /**
     * 通知数据刷新
     */
    public void notifyDataChanged() {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = getAdapter();
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives item events only when no PagerDataSource is set, with the position exactly as
     * DelegatingAdapter reports it.
     */
    public void onItemClick(View v, int position) {

    }

    /**
     * 添加item 数据
     *
     * @param position 为其相当于是数据源可能添加在开头或者后面
     * @param data     数据
     */
    public void addItem(int position, Object data) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = getAdapter();
        if (null == data || null == adapter) {
            return;
        }
        // listData is created only by setData, so nothing can be added before the first setData
        // call; position must be at most listData.size(), as it is not clamped here.
        if (null == listData || position < 0) {
            return;
        }
        listData.add(position, data);
        // 头部占第一个位置，所以 +1
        adapter.notifyItemRangeInserted(position + 1, 1);
        notifyDataChanged();
    }

    /**
     * 获取Adapter
     */
    public RecyclerView.Adapter<RecyclerView.ViewHolder> getAdapter() {
        // After setRecyclerAdapter this is the caller's own adapter rather than the built-in one.
        return null != recyclerView ? recyclerView.getAdapter() : null;
    }

    /**
     * 获取悬停View高度
     */
    public int getCeilingViewHeight() {
        return null != ceilingView ? ceilingView.getHeight() : 0;
    }

    /**
     * 获取头部View高度
     */
    public int getCoordinatorHeadViewHeight() {
        return null != headView ? headView.getHeight() : 0;
    }

    public List<?> getListData() {
        return listData;
    }

    /**
     * Stays null when the list already had a layout manager at construction, until
     * setRecycleLayoutManager is called; scrollToPositionOffset does nothing while it is null.
     */
    public RecyclerView.LayoutManager recycleLayoutManager;

    public RecyclerView.LayoutManager getRecycleLayoutManager() {
        return recycleLayoutManager;
    }

    /**
     * 添加多个数据
     *
     * @param position 为其相当于是数据源可能添加在开头或者后面
     * @param gifts    新增数据
     */
    public void addItems(int position, List<?> gifts) {
        if (position < 0 || EmptyUtils.isEmptyList(gifts) || null == listData) {
            return;
        }
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = getAdapter();
        if (null != adapter) {
            // An oversized position becomes an append. Example: with 3 items and position 10,
            // index is 3 and inserts are reported from adapter position 4.
            int index = Math.min(position, listData.size());
            listData.addAll(index, gifts);
            adapter.notifyItemRangeInserted(index + 1, gifts.size());
            notifyDataChanged();
        }
    }

    /**
     * 删除数据
     *
     * @param data 数据
     */
    public void removeItem(Object data) {
        // contains, indexOf and remove all use equals, so with duplicates only the first equal
        // element is removed and index points at that element.
        if (EmptyUtils.isEmptyList(listData) || !listData.contains(data)) {
            return;
        }
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = getAdapter();
        if (null != adapter) {
            int index = listData.indexOf(data);
            listData.remove(data);
            adapter.notifyItemRangeRemoved(index + 1, 1);
            notifyDataChanged();
        }
    }

    /**
     * 删除数据
     *
     * @param position 位置
     */
    public void removeItemAt(int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = getAdapter();
        // Accepts only positions 0 to size - 1 and does nothing while listData is null or empty.
        if (null == adapter || EmptyUtils.isEmptyList(listData) || position < 0 || listData.size() <= position || EmptyUtils.isEmptyList(listData)) {
            return;
        }
        listData.remove(position);
        adapter.notifyItemRangeRemoved(position + 1, 1);
        notifyDataChanged();
    }

    /**
     * 删除范围数据
     *
     * @param positionStart 开始位置
     * @param positionEnd   结束位置
     */
    public void removeItemRange(int positionStart, int positionEnd) {
        // positionEnd is exclusive; it must exceed positionStart and be at most the list size.
        if (positionStart < 0 || positionEnd <= positionStart || EmptyUtils.isEmptyList(listData) || listData.size() <= positionStart || listData.size() < positionEnd) {
            return;
        }
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = getAdapter();
        if (null == adapter || EmptyUtils.isEmptyList(listData)) {
            return;
        }
        // Removing from the highest index down keeps lower indexes valid. Example: start 1, end 3
        // removes index 2, then index 1.
        for (int i = positionEnd - 1; i >= positionStart; i--) {
            listData.remove(i);
        }
        adapter.notifyItemRangeRemoved((positionStart + 1), adapter.getItemCount() - positionStart);
        notifyDataChanged();
    }

    /**
     * 滚动到position
     */
    public void scrollToPositionOffset(int position) {
        try {
            // Works only with LinearLayoutManager or a subclass; position is an adapter position,
            // so 0 is the header row and data index i is i + 1.
            if (recycleLayoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) recycleLayoutManager).scrollToPositionWithOffset(position, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 滚动到首位
     */
    public void scrollToTop() {
        // Position 0 is the header row, so this brings the header to the top with no offset.
        scrollToPositionOffset(0);
    }

    @Override
    public void onDestroy() {
        // After this listData is null, so add calls do nothing until setData creates a new list.
        itemListener = null;
        recycleLayoutManager = null;
        dataAdapter = null;

        if (null != headView) {
            headView.clearChildren();
        }
        headView = null;
        if (null != ceilingView) {
            ceilingView = null;
        }
        if (!EmptyUtils.isEmptyList(listData)) {
            listData.clear();
        }
        listData = null;
    }

    /**
     * 直接设置数据源
     *
     * @param data      数据源
     * @param pageIndex 页面
     */
    public void setData(List<?> data, int pageIndex) {
        // The only place a new list is created.
        if (listData == null) {
            listData = new ArrayList<>();
        }
        if (!EmptyUtils.isEmptyList(data)) {
            // Page index 0 replaces the contents; any other page index appends.
            if (pageIndex == 0) {
                listData.clear();
                listData.addAll(data);
                notifyDataChanged();
            } else {
                // An appended page is stored only when an adapter exists.
                RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = getAdapter();
                if (null != adapter) {
                    // Adapter position of the first appended item, one past the header row.
                    // Example: 10 existing items and 5 new ones give inserts at positions 11 to
                    // 15; with no items the first goes to 1.
                    int position = (!EmptyUtils.isEmptyList(listData) ?
                            listData.size() + 1 : 1);
                    listData.addAll(data);
                    adapter.notifyItemRangeInserted(position, data.size());
                }
            }
        } else if (pageIndex == 0 && null != data && !EmptyUtils.isEmptyList(listData)) {
            // An empty but non-null first page clears existing items; a null page leaves them.
            listData.clear();
            notifyDataChanged();
        } else if (null != headView && headView.getChildCount() > 0) {
            notifyDataChanged();
        }
    }

    public void setRecycleItemListener(PagerDataSource itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * 设置布局管理器
     */
    public void setRecycleLayoutManager(RecyclerView.LayoutManager recycleLayoutManager) {
        // A null manager or a missing RecyclerView leaves both the list's manager and this field
        // unchanged.
        if (null != recyclerView && null != recycleLayoutManager) {
            this.recycleLayoutManager = recycleLayoutManager;
            recyclerView.setLayoutManager(recycleLayoutManager);
        }
    }

    /**
     * 设置adapter
     *
     * @param adapter 适配器
     */
    public void setRecyclerAdapter(RecyclerView.Adapter<?> adapter) {
        if (null != recyclerView) {
            recyclerView.setAdapter(adapter);

            // Releases the built-in DelegatingAdapter and its PagerDataSource, so none of their
            // callbacks run for the new adapter.
            dataAdapter = null;
            itemListener = null;
        }
    }

    private void initAdapter() {
        if (null != recyclerView) {
            // A manager the list already has is kept, and recycleLayoutManager then stays null.
            if (null == recyclerView.getLayoutManager()) {
                recycleLayoutManager = new LinearLayoutManager(getContext());
                //设置 recyclerview 布局方式为纵向布局
                recyclerView.setLayoutManager(recycleLayoutManager);

            }

            {
                dataAdapter = new DelegatingAdapter(new DelegatingAdapter.DelegateCallback() {
                    @Override
                    public int getItemCount() {

                        // One extra row for the header whenever data exists; with no data there is
                        // one row if the header has children, else 0.
                        int size = (EmptyUtils.isEmptyList(listData) ? 0 : listData.size()) + 1;
                        if (EmptyUtils.isEmptyList(listData)) {
                            size = (null != headView && headView.getChildCount() > 0 ? 1 : 0);
                        }
                        return size;
                    }

                    @Override
                    public int getItemViewType(int position) {
                        if (position == 0) {
                            return (headItemType);
                        }
                        int itemViewType = 0;
                        if (!EmptyUtils.isEmptyList(listData)) {
                            // Data index is position - 1; a position past the data gets type 0.
                            if ((position >= 1) && listData.size() > position - 1) {
                                if (itemListener != null) {
                                    itemViewType = itemListener.findItemPosition(listData.get(position - 1), position - 1);
                                } else {
                                    itemViewType = getDataItemType(listData.get(position - 1), position - 1);
                                }
                            }
                        }
                        // A data type equal to headItemType is logged with a stack trace, then
                        // returned unchanged.
                        if (itemViewType == Integer.MIN_VALUE) {
                            try {
                                throw new Exception("ItemType IllegalArgumentException Cannot set minimum integer");
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger2.log("ItemType IllegalArgumentException Cannot set minimum integer");
                            }
                        }
                        return (itemViewType);
                    }

                    @Override
                    public RecyclerView.ViewHolder createViewHolder(@NonNull ViewGroup parent, int viewType) {
                        final View child;
                        if (viewType == headItemType) {
                            // The single header instance is reused as the row view, so it can sit
                            // in only one holder at a time.
                            child = headView;
                        } else if (null != itemListener) {
                            int layoutResId = itemListener.getViewType(viewType);

                            // A non-zero resource id from the PagerDataSource is inflated without
                            // attaching to parent; 0 lets the source build the view through
                            // createView.
                            child = layoutResId != 0 ? LayoutInflater.from(CoordinatorRefreshLoadMoreRecycleView.this.getContext()).inflate(layoutResId, parent, false) : itemListener.createView(viewType);
                        } else {
                            int layoutResId = getLayoutResId(viewType);
                            child = layoutResId != 0 ? LayoutInflater.from(CoordinatorRefreshLoadMoreRecycleView.this.getContext()).inflate(layoutResId, parent, false) : createItemView(viewType);
                        }
                        // Plain anonymous holder; all binding goes through holder.itemView.
                        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(child) {
                        };
                        return holder;
                    }

                    @Override
                    public void onItemStateChanged(View view, int position) {
                        if (itemListener != null) {
                            itemListener.attachView(view, position);
                        } else {
                            onItemClick(view, position);
                        }
                    }

                    @Override
                    public void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                        // Returns for every row while there is no data, and for positions past the
                        // data.
                        if (EmptyUtils.isEmptyList(listData) || position < 0 || position - 1 >= listData.size())
                            return;

                        // The header row is never bound; data rows use index position - 1, and
                        // with a PagerDataSource binding goes through its destroyView method.
                        if (position > 0) {
                            if (null != itemListener) {
                                itemListener.destroyView(holder.itemView, position - 1, listData.get(position - 1));
                            } else {
                                onBindDataItem(holder.itemView, position - 1, listData.get(position - 1));
                            }
                        }
                    }

                });
                recyclerView.setAdapter(dataAdapter);
            }
        }
    }
}
