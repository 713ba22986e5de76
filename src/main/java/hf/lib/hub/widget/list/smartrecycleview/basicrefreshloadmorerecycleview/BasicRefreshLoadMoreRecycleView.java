/*
 * Hosts a RecyclerView inside the inherited empty-content container and feeds it from one backing
 * items list through a DelegatingAdapter whose callbacks read that list on every count, type,
 * create and bind request. Each callback goes to the PagerDataSource when one is set, otherwise to
 * overridable hooks such as getItemLayoutId, createItemView, onBindItem and getItemViewType2, so a
 * subclass can supply rows without a listener. The list is created lazily by updateData, so the
 * insert methods do nothing until updateData has run once. The mutation methods edit the list and
 * then notify whichever adapter the RecyclerView holds, and onDestroy drops the listener, adapter,
 * layout manager and list.
 */
package hf.lib.hub.widget.list.smartrecycleview.basicrefreshloadmorerecycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.widget.adapter.DelegatingAdapter;
import app.widget.contract.PagerDataSource;
import app.util3.EmptyUtils;

import hf.lib.hub.widget.list.smartrecycleview.SmartRecycleEmptyContentView;

import java.util.ArrayList;
import java.util.List;

/**
 * 基本的下拉刷新，上拉加载更多 列表控件
 */
public class BasicRefreshLoadMoreRecycleView extends SmartRecycleEmptyContentView {
    /**
     * Delegating adapter built in setupAdapter; nulled when setRecyclerAdapter installs a custom
     * adapter and in onDestroy.
     */
    private DelegatingAdapter recyclerAdapter;
    /**
     * When non-null, takes over view type, view creation, binding and attach callbacks from the
     * overridable hooks of this class.
     */
    private PagerDataSource recycleItemListener;
    /**
     * Within this class it is assigned only when setupAdapter creates the default
     * LinearLayoutManager or setRecycleLayoutManager runs; if the RecyclerView already had a
     * layout manager it stays null, and scrollToPosition then does nothing.
     */
    public RecyclerView.LayoutManager recycleLayoutManager;
    /**
     * Backing data for every adapter callback; null until the first updateData call, and null
     * again after onDestroy.
     */
    private List<Object> items;

    public BasicRefreshLoadMoreRecycleView(Context context) {
        this(context, null);
    }

    public BasicRefreshLoadMoreRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasicRefreshLoadMoreRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BasicRefreshLoadMoreRecycleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // 初始状态
        showState(NoDataState.STATE_INIT);
        // recyclerView comes from the superclass constructor; if it is null no adapter or layout
        // manager is installed, getAdapter returns null, and the adapter-dependent methods below
        // become no-ops.
        setupAdapter();
    }

    /**
     * setup recycler view adapter.
     */
    private void setupAdapter() {
        if (null != recyclerView) {
            if (null == recyclerView.getLayoutManager()) {
                // A LinearLayoutManager (vertical by default) is installed only when none is set,
                // and the reference is kept so scrollToPosition can use it.
                recyclerView.setLayoutManager(recycleLayoutManager = new LinearLayoutManager(getContext()));
            }
            recyclerAdapter = new DelegatingAdapter(new DelegatingAdapter.DelegateCallback() {

                @Override
                public int getItemCount() {
                    // A null or empty list reports zero rows, so the adapter works before
                    // updateData has created the list.
                    return !EmptyUtils.isEmptyList(items) ? items.size() : 0;
                }

                @Override
                public int getItemViewType(int position) {
                    if (!EmptyUtils.isEmptyList(items)) {
                        // Out-of-range positions fall back to type 0 instead of throwing; e.g.
                        // with 3 items, position 3 yields 0.
                        if (position >= 0 && getItems(BasicRefreshLoadMoreRecycleView.this).size() > position) {
                            // With a listener, its findItemPosition result for the item is used as
                            // the view type; otherwise getItemViewType2 decides, which returns 0
                            // unless overridden.
                            return recycleItemListener != null ? recycleItemListener.findItemPosition(getItems(BasicRefreshLoadMoreRecycleView.this).get(position), position) : getItemViewType2(getItems(BasicRefreshLoadMoreRecycleView.this).get(position), position);
                        } else {
                            return 0;
                        }
                    } else {
                        return 0;
                    }
                }

                @Override
                public RecyclerView.ViewHolder createViewHolder(@NonNull ViewGroup parent, int viewType) {
                    View partView = null;
                    if (null != recycleItemListener) {
                        int layoutId = recycleItemListener.getViewType(viewType);
                        // A non-zero layout id is inflated into the parent without attaching; 0
                        // means the view is built in code instead, by the listener's createView or
                        // by createItemView, which defaults to a bare TextView.
                        partView = layoutId != 0 ? LayoutInflater.from(getContext()).inflate(layoutId, parent, false) : recycleItemListener.createView(viewType);
                    } else {
                        int layoutId = getItemLayoutId(viewType);
                        partView = layoutId != 0 ? LayoutInflater.from(getContext()).inflate(layoutId, parent, false) : createItemView(viewType);
                    }
                    // An anonymous ViewHolder is enough because binding works on holder.itemView
                    // directly and caches no child views.
                    return new RecyclerView.ViewHolder(partView) {
                    };
                }

                @Override
                public void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                    // Binding is skipped when the list is empty or the position is outside it, so
                    // a stale position cannot throw here.
                    if (!EmptyUtils.isEmptyList(getItems(BasicRefreshLoadMoreRecycleView.this)) && position >= 0 && position < getItems(BasicRefreshLoadMoreRecycleView.this).size()) {
                        if (null != recycleItemListener) {
                            // With a listener, binding goes through its destroyView with the item
                            // view, position and item; otherwise onBindItem, empty by default, is
                            // called.
                            recycleItemListener.destroyView(holder.itemView, position, getItems(BasicRefreshLoadMoreRecycleView.this).get(position));
                        } else {
                            onBindItem(holder.itemView, position, getItems(BasicRefreshLoadMoreRecycleView.this).get(position));
                        }
                    }
                }

                @Override
                public void onItemStateChanged(View itemView, int position) {
                    if (null != recycleItemListener) {
                        // Forwards the adapter's item state callback to the listener's attachView
                        // or, without a listener, to onItemViewAttached.
                        recycleItemListener.attachView(itemView, position);
                    } else {
                        onItemViewAttached(itemView, position);
                    }
                }
            });
            recyclerView.setAdapter(recyclerAdapter);
        }
    }

    /**
     * 移除ScrollListener
     *
     * @param onScrollListener scroll listener.
     */
    public void removeScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        if (null != recyclerView) {
            recyclerView.removeOnScrollListener(onScrollListener);
        }
    }

    /**
     * 是否有数据
     *
     * @return 返回 是否有数据。 boolean.
     */
    public boolean hasItems() {
        return !EmptyUtils.isEmptyList(items);
    }

    /**
     * 通知 Adapter 数据已变化
     */
    public void notifyAdapterChanged() {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = getAdapter();
        if (null != adapter) {
            // Full rebind; the insert, remove and clear methods call this after their ranged
            // notification.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Insert Item.
     *
     * @param poi  position of item.
     * @param item target item.
     */
    public void insertItem(int poi, Object item) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = getAdapter();
        if (null != item && null != adapter) {
            if (null != items) {
                // Only the lower bound is checked; a poi above items.size() makes List.add throw
                // IndexOutOfBoundsException, and nothing happens while items is null.
                if (poi >= 0) {
                    items.add(poi, item);
                    adapter.notifyItemRangeInserted(poi, 1);
                    notifyAdapterChanged();
                }
            }
        }
    }

    /**
     * Insert Items.
     *
     * @param poi   position of items.
     * @param items target item.
     */
    public void insertItems(int poi, List<?> items) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = getAdapter();
        // The null check here is on the parameter, which shadows the field; this.items is the
        // backing list. E.g. with 4 items, insertItems(2, [a, b]) puts a and b at indexes 2 and 3
        // and notifies 2 rows inserted at 2.
        if (null != items && null != adapter) {
            if (null != this.items) {
                if (poi >= 0) {
                    this.items.addAll(poi, items);
                    adapter.notifyItemRangeInserted(poi, items.size());
                    notifyAdapterChanged();
                }
            }
        }
    }

    /**
     * Remove Item.
     *
     * @param item target item.
     */
    public void removeItem(Object item) {
        if (!EmptyUtils.isEmptyList(items)) {
            // Only the first element equal to item is removed; indexOf is read before remove so
            // the notified index is the element's position.
            if (items.contains(item)) {
                RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = getAdapter();
                if (null != adapter) {
                    adapter.notifyItemRangeRemoved(items.indexOf(item), 1);
                    items.remove(item);
                    notifyAdapterChanged();
                }
            }
        }
    }

    /**
     * Remove at index position item.
     *
     * @param position position of items.
     */
    public void removeItemAt(int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = getAdapter();
        if (null != adapter) {
            if (!EmptyUtils.isEmptyList(items)) {
                // Positions outside 0 to size-1 are ignored without error.
                if ((position >= 0 && items.size() > position)) {
                    adapter.notifyItemRangeRemoved(position, 1);
                    if (!EmptyUtils.isEmptyList(items)) {
                        items.remove(position);
                    }
                    notifyAdapterChanged();
                }
            }
        }
    }

    /**
     * Remove a range of items from adapter list.
     *
     * @param from  start index.
     * @param count removed count.
     */
    public void removeItemRange(int from, int count) {
        // The range must fit inside the list: from >= 0 and from + count <= size. E.g. with size
        // 5, removeItemRange(1, 3) removes index 1 three times, since each removal shifts the rest
        // left, taking out the old indexes 1, 2 and 3.
        if (!EmptyUtils.isEmptyList(items) && from >= 0 && items.size() >= (from + count)) {
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = getAdapter();
            if (null != adapter) {
                adapter.notifyItemRangeRemoved(from, count);
                for (int i = from + count - 1; i >= from; i--) {
                    items.remove(from);
                }
                notifyAdapterChanged();
            }
        }
    }

    /**
     * Clear list item.
     */
    public void clearItems() {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = getAdapter();
        if (null != adapter) {
            // Uses the adapter's count, so nothing happens when it reports zero; with the
            // delegating adapter that count is items.size().
            if (adapter.getItemCount() > 0) {
                adapter.notifyItemRangeRemoved(0, adapter.getItemCount());
                if (null != items) {
                    items.clear();
                }
                notifyAdapterChanged();
            }
        }
    }

    /**
     * 获取 Adapter
     *
     * @return 返回 adapter. 对应着 RecyclerView.
     */
    public RecyclerView.Adapter<RecyclerView.ViewHolder> getAdapter() {
        // Null when the superclass has no RecyclerView; the result may be an adapter installed by
        // setRecyclerAdapter rather than the delegating one.
        return null != recyclerView ? recyclerView.getAdapter() : null;
    }

    /**
     * 获取 数据集合
     *
     * @return 返回 list. list data.
     */
    public List<?> getListData() {
        // Returns the backing list itself, so changes made through it skip the adapter
        // notifications; null before updateData.
        return items;
    }

    /**
     * 获取列表布局
     *
     * @return 返回 recycle layout manager.
     */
    public RecyclerView.LayoutManager getRecycleLayoutManager() {
        return recycleLayoutManager;
    }

    /**
     * Scroll to position.
     *
     * @param position position of item.
     */
    public void scrollToPosition(int position) {
        // Acts only on a LinearLayoutManager or subclass, putting the item at the top edge with
        // offset 0; other or null managers are ignored, and any exception is printed instead of
        // thrown.
        try {
            if (null != recycleLayoutManager) {
                if (recycleLayoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) recycleLayoutManager).scrollToPositionWithOffset(position, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scroll to position zero.
     */
    public void scrollToTop() {
        scrollToPosition(0);
    }

    /**
     * 通知本Controller刷新数据
     *
     * @param data  data source.
     * @param state 0: replace the current data with the new data; any other value: append the new data.
     */
    public void updateData(List<?> data, int state) {
        if (null == items) {
            // Creating the list here on first use is also what enables the insert methods.
            items = new ArrayList<>();
        }
        if (null != data) {
            // State 0 replaces the contents and rebinds everything; any other value appends. E.g.
            // with 10 items and 5 new ones, the append notifies 5 rows inserted at position 10.
            // The append path adds nothing when getAdapter is null, while the replace path updates
            // the list regardless.
            if (state == 0) {
                items.clear();
                items.addAll(data);
                notifyAdapterChanged();
            } else {
                RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = getAdapter();
                if (null != adapter) {
                    int oldSize = !EmptyUtils.isEmptyList(items) ? items.size() : 0;
                    items.addAll(data);
                    adapter.notifyItemRangeInserted(oldSize, data.size());
                }
            }
        }
    }

    /**
     * create alone item view.
     *
     * @param viewType item view type.
     * @return 返回 view.
     */
    public View createItemView(int viewType) {
        // Fallback row view used when no listener is set and getItemLayoutId returns 0; subclasses
        // override it.
        return new TextView(getContext());
    }

    /**
     * create new cell/item view.
     *
     * @return 返回 cell view id. view layout id.
     */
    public int getItemLayoutId(int viewType) {
        // Returning 0 makes the adapter build the row with createItemView instead of inflating a
        // layout.
        return 0;
    }

    /**
     * bind item view.
     *
     * @param itemView cell/item view.
     * @param index    index position of item view.
     * @param data     binding data.
     */
    public void onBindItem(View itemView, int index, Object data) {
    }

    public void onItemViewAttached(View itemView, int position) {

    }

    /**
     * View type used when no listener is set; 0 for every row unless overridden.
     */
    public int getItemViewType2(Object o, int position) {
        return 0;
    }


    @Override
    public void onDestroy() {
        // References are dropped before the superclass teardown; afterwards items is null, so
        // hasItems returns false and inserts do nothing until updateData recreates the list.
        recycleItemListener = null;
        recyclerAdapter = null;
        recycleLayoutManager = null;
        if (!EmptyUtils.isEmptyList(items)) {
            items.clear();
        }
        items = null;
        super.onDestroy();
    }


    public void setRecycleItemListener(PagerDataSource recycleViewListener) {
        // Takes effect on the next adapter callback; rows already bound are not rebound here.
        this.recycleItemListener = recycleViewListener;
    }

    public void setRecycleLayoutManager(RecyclerView.LayoutManager layout) {
        // A null layout or missing RecyclerView leaves the current manager in place.
        if (null != recyclerView && null != layout) {
            recycleLayoutManager = layout;
            recyclerView.setLayoutManager(layout);
        }
    }

    public void setRecyclerAdapter(RecyclerView.Adapter<?> recycleAdapter) {
        if (null != recyclerView) {
            // Installs a custom adapter and clears the listener, so neither the hooks nor the
            // PagerDataSource drive rows any more; the mutation methods still edit items and
            // notify this new adapter.
            recyclerView.setAdapter(recycleAdapter);
            recyclerAdapter = null;
            recycleItemListener = null;

        }
    }

    public static PagerDataSource getRecycleItemListener(BasicRefreshLoadMoreRecycleView context) {
        return context.recycleItemListener;
    }

    /**
     * Used by the adapter callbacks to read the enclosing instance's list; null before updateData.
     */
    public static List getItems(BasicRefreshLoadMoreRecycleView context) {
        return context.items;
    }
}
