package com.grouped.groupedadapter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter over groups. Each group is an optional header row, its children, and an
 * optional footer row, one after the other in adapter positions. A group has a header (footer)
 * when its header (footer) layout id is not 0.
 *
 * Subclasses describe the groups through the hooks below; every hook gets the group position
 * and, for children, the child position (-1 for a header or footer). Rows are inflated from the
 * layout hooks unless the matching view hook returns a view; with data binding on, a binding
 * layout is inflated through DataBindingUtil and its binding is passed to the binding hooks too.
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Default view types of the three row kinds. Large values, so they stay apart from the small
     * view types subclasses return for their own rows.
     */
    public static final int TYPE_HEADER = 1000001;
    public static final int TYPE_FOOTER = 1000002;
    public static final int TYPE_CHILD = 1000003;

    private static final int KIND_HEADER = 1;
    private static final int KIND_CHILD = 2;
    private static final int KIND_FOOTER = 3;

    protected final Context context;
    private final boolean useBinding;

    /**
     * The position last passed to getItemViewType. RecyclerView asks the view type of a position
     * right before it creates a holder for it, so onCreateViewHolder uses this position to find
     * the group and row kind of the holder it creates.
     */
    private int typePosition;

    public GroupedRecyclerViewAdapter(Context context) {
        this(context, false);
    }

    public GroupedRecyclerViewAdapter(Context context, boolean useBinding) {
        this.context = context;
        this.useBinding = useBinding;
    }

    // ---- hooks: structure ----

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    /**
     * Stable id of a group, used for the item ids when stable ids are on. Defaults to the
     * position.
     */
    public int getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * How many recycled rows of viewType RecyclerView keeps for reuse; 0 keeps its default.
     */
    public int getCountByType(int viewType) {
        return 0;
    }

    // ---- hooks: view types ----

    public int getHeaderViewType(int groupPosition, int childPosition) {
        return TYPE_HEADER;
    }

    public int getChildViewType(int groupPosition, int childPosition) {
        return TYPE_CHILD;
    }

    public int getFooterViewType(int groupPosition, int childPosition) {
        return TYPE_FOOTER;
    }

    // ---- hooks: layouts (0 = the group has no such row) ----

    public abstract int getHeaderLayout(int viewType, int groupPosition, int childPosition);

    public abstract int getChildLayout(int viewType, int groupPosition, int childPosition);

    public abstract int getFooterLayout(int viewType, int groupPosition, int childPosition);

    // ---- hooks: views made in code instead of inflated (null = inflate the layout) ----

    public View getHeaderView(int viewType, int groupPosition, int childPosition) {
        return null;
    }

    public View getChildView(int viewType, int groupPosition, int childPosition) {
        return null;
    }

    public View getFooterView(int viewType, int groupPosition, int childPosition) {
        return null;
    }

    // ---- hooks: binding rows ----

    public abstract void onBindHeader(View itemView, int groupPosition, int childPosition);

    public abstract void onBindChild(View itemView, int groupPosition, int childPosition);

    public abstract void onBindFooter(View itemView, int groupPosition, int childPosition);

    public void onBindHeaderBinding(ViewDataBinding binding, int groupPosition, int childPosition) {
    }

    public void onBindChildBinding(ViewDataBinding binding, int groupPosition, int childPosition) {
    }

    public void onBindFooterBinding(ViewDataBinding binding, int groupPosition, int childPosition) {
    }

    // ---- hooks: row life cycle ----

    public void onAttachedView(View itemView) {
    }

    public void onRecycledView(View itemView, int viewType) {
    }

    // ---- structure helpers ----

    public boolean hasHeader(int groupPosition) {
        return getHeaderLayout(getHeaderViewType(groupPosition, -1), groupPosition, -1) != 0;
    }

    public boolean hasFooter(int groupPosition) {
        return getFooterLayout(getFooterViewType(groupPosition, -1), groupPosition, -1) != 0;
    }

    /**
     * Rows of one group: its children plus its header and footer rows.
     */
    public int countGroupItems(int groupPosition) {
        int count = Math.max(getChildrenCount(groupPosition), 0);
        if (hasHeader(groupPosition)) {
            count++;
        }
        if (hasFooter(groupPosition)) {
            count++;
        }
        return count;
    }

    /**
     * Finds group, row kind and child position of an adapter position; kind 0 when the position
     * lies past the last group.
     */
    private int[] locate(int position) {
        int groupCount = getGroupCount();
        int start = 0;
        for (int group = 0; group < groupCount; group++) {
            int end = start + countGroupItems(group);
            if (position < end) {
                int offset = position - start;
                boolean header = hasHeader(group);
                if (header && offset == 0) {
                    return new int[]{group, KIND_HEADER, -1};
                }
                int child = header ? offset - 1 : offset;
                if (child < Math.max(getChildrenCount(group), 0)) {
                    return new int[]{group, KIND_CHILD, child};
                }
                return new int[]{group, KIND_FOOTER, -1};
            }
            start = end;
        }
        return new int[]{-1, 0, -1};
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            count += countGroupItems(i);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        typePosition = position;
        int[] where = locate(position);
        switch (where[1]) {
            case KIND_HEADER:
                return getHeaderViewType(where[0], -1);
            case KIND_CHILD:
                return getChildViewType(where[0], where[2]);
            case KIND_FOOTER:
                return getFooterViewType(where[0], -1);
            default:
                return super.getItemViewType(position);
        }
    }

    /**
     * Group id in the high half, the row (0 header, 1.. children, then footer) in the low half.
     */
    @Override
    public long getItemId(int position) {
        int[] where = locate(position);
        if (where[0] < 0) {
            return RecyclerView.NO_ID;
        }
        long row = where[1] == KIND_HEADER ? 0 : where[1] == KIND_CHILD ? where[2] + 1L
                : Math.max(getChildrenCount(where[0]), 0) + 1L;
        return ((long) getGroupId(where[0]) << 32) | (row & 0xffffffffL);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int[] where = locate(typePosition);
        int group = where[0];
        int child = where[2];
        int layoutId;
        View itemView;
        switch (where[1]) {
            case KIND_HEADER:
                layoutId = getHeaderLayout(viewType, group, child);
                itemView = getHeaderView(viewType, group, child);
                break;
            case KIND_FOOTER:
                layoutId = getFooterLayout(viewType, group, child);
                itemView = getFooterView(viewType, group, child);
                break;
            default:
                layoutId = getChildLayout(viewType, group, child);
                itemView = getChildView(viewType, group, child);
                break;
        }

        int poolSize = getCountByType(viewType);
        if (poolSize > 0 && parent instanceof RecyclerView) {
            ((RecyclerView) parent).getRecycledViewPool().setMaxRecycledViews(viewType, poolSize);
        }

        ViewDataBinding binding = null;
        if (itemView == null && layoutId != 0) {
            LayoutInflater inflater = LayoutInflater.from(context != null ? context : parent.getContext());
            if (useBinding) {
                // Not every layout is a binding layout; those are inflated plainly.
                binding = DataBindingUtil.inflate(inflater, layoutId, parent, false);
                if (binding != null) {
                    itemView = binding.getRoot();
                }
            }
            if (itemView == null) {
                itemView = inflater.inflate(layoutId, parent, false);
            }
        }
        if (itemView == null) {
            // Neither a layout nor a view: an empty row keeps the adapter positions intact.
            itemView = new View(parent.getContext());
        }
        return new GroupedViewHolder(itemView, binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] where = locate(position);
        ViewDataBinding binding = holder instanceof GroupedViewHolder ? ((GroupedViewHolder) holder).binding : null;
        switch (where[1]) {
            case KIND_HEADER:
                onBindHeader(holder.itemView, where[0], where[2]);
                if (binding != null) {
                    onBindHeaderBinding(binding, where[0], where[2]);
                }
                break;
            case KIND_CHILD:
                onBindChild(holder.itemView, where[0], where[2]);
                if (binding != null) {
                    onBindChildBinding(binding, where[0], where[2]);
                }
                break;
            case KIND_FOOTER:
                onBindFooter(holder.itemView, where[0], where[2]);
                if (binding != null) {
                    onBindFooterBinding(binding, where[0], where[2]);
                }
                break;
            default:
                break;
        }
        if (binding != null) {
            binding.executePendingBindings();
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        onAttachedView(holder.itemView);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        onRecycledView(holder.itemView, holder.getItemViewType());
    }

    /**
     * Holder of one row; binding is null unless the row was inflated as a binding layout.
     */
    public static class GroupedViewHolder extends RecyclerView.ViewHolder {
        public final ViewDataBinding binding;

        public GroupedViewHolder(@NonNull View itemView, ViewDataBinding binding) {
            super(itemView);
            this.binding = binding;
        }
    }
}
