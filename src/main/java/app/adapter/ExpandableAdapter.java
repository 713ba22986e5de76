package app.adapter;

import android.content.Context;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;

import com.grouped.groupedadapter.adapter.GroupedRecyclerViewAdapter;

import org.jetbrains.annotations.NotNull;

/**
 * Routes the base class hooks to ExpandableCallback. Every hook tolerates a null callback.
 */
public class ExpandableAdapter extends GroupedRecyclerViewAdapter
{
    /**
     * What each callback answers for the grouped base (g = group position, c = child position,
     * -1 for a header or footer row):
     * getGroupCount / getGroupItemCount(g) groups and children; getGroupType(g) the group id;
     * getViewType, getGroupChildType, getGroupItemType the child, header and footer view types;
     * getItemLayoutId, getHeaderLayoutId, getChildId the child, header and footer layouts (0: no
     * such row); createChildView, createGroupView, createChildLayout the same rows made in code
     * (null: inflate the layout); onBindItemView, onChildBind, onChildRecycled bind a child,
     * header and footer row; onBindingBind binds a child's data binding; getGroupCountByType the
     * recycled-view pool size of a view type (0: default); onViewAttached / onViewRecycled the
     * row life cycle.
     */
    public interface ExpandableCallback
    {
        int getGroupCountByType(int viewType);

        void onChildRecycled(@NotNull View itemView, int groupPosition, int childPosition);

        View createChildView(int itemHeight, int groupViewType, int position);

        void onViewRecycled(@NonNull View view, int viewType);

        int getHeaderLayoutId(int viewType, int groupPosition, int childPosition);

        int getChildId(int viewType, int groupPosition, int childPosition);

        int getGroupItemType(int groupViewType, int position);

        int getItemLayoutId(int viewType, int groupPosition, int childPosition);

        View createChildLayout(int viewType, int groupPosition, int childPosition);

        void onBindItemView(@NotNull View itemView, int groupPosition, int childPosition);

        void onBindingBind(@NonNull ViewDataBinding binding, int groupPosition, int childPosition);

        View createGroupView(int viewType, int groupPosition, int childPosition);

        int getViewType(int groupPosition, int childPosition);

        int getGroupCount();

        int getGroupChildType(int groupPosition, int childPosition);

        int getGroupItemCount(int groupPosition);

        int getGroupType(int groupPosition);

        void onViewAttached(@NonNull View view);

        void onChildBind(@NotNull View itemView, int groupPosition, int childPosition);
    }

    /**
     * May be null. Overrides then return 0, null, 1, or the base class constants, and the bind
     * hooks do nothing.
     */
    private final ExpandableCallback callback;

    public ExpandableAdapter(Context context, ExpandableCallback callback) {
        // Data binding is off by default.
        this(context, false, callback);
    }

    public ExpandableAdapter(Context context, boolean dataBinding, ExpandableCallback callback) {
        super(context, dataBinding);
        this.callback = callback;
    }

    @Override public void onBindChild(@NotNull View view, int groupPosition, int childPosition) {if (callback != null) callback.onBindItemView(view, groupPosition, childPosition);}
    @Override public void onBindChildBinding(@NonNull ViewDataBinding binding, int groupPosition, int childPosition) {if (callback != null) callback.onBindingBind(binding, groupPosition, childPosition);}
    @Override public void onBindFooter(@NotNull View view, int groupPosition, int childPosition) {if (callback != null) callback.onChildRecycled(view, groupPosition, childPosition);}
    /**
     * The footer and header binding hooks ignore their bindings; no callback method receives them.
     */
    @Override public void onBindFooterBinding(@NonNull ViewDataBinding binding, int groupPosition, int childPosition) {}
    @Override public void onBindHeader(@NotNull View view, int groupPosition, int childPosition) {if (callback != null) callback.onChildBind(view, groupPosition, childPosition);}
    @Override public void onBindHeaderBinding(@NonNull ViewDataBinding binding, int groupPosition, int childPosition) {}
    /**
     * The second argument is the recycled row's view type.
     */
    @Override public void onRecycledView(@NonNull View view, int viewType) {if (callback != null) callback.onViewRecycled(view, viewType);}
    @Override public void onAttachedView(@NonNull View view) {if (callback != null) callback.onViewAttached(view);}

    /**
     * Arguments are forwarded in order whatever their names; the callback's parameter names
     * differ.
     */
    @Override public int getChildViewType(int groupPosition, int childPosition) {return callback == null ? TYPE_CHILD : callback.getViewType(groupPosition, childPosition);}
    @Override public int getChildrenCount(int groupPosition) {return callback == null ? 0 : callback.getGroupItemCount(groupPosition);}
    @Override public int getCountByType(int viewType) {return callback == null ? 0 : callback.getGroupCountByType(viewType);}
    @Override public int getFooterViewType(int groupPosition, int childPosition) {return callback == null ? TYPE_FOOTER : callback.getGroupItemType(groupPosition, childPosition);}
    @Override public int getGroupId(int groupPosition) {return callback == null ? 0 : callback.getGroupType(groupPosition);}
    @Override public View getChildView(int viewType, int groupPosition, int childPosition) {return callback == null ? null : callback.createChildView(viewType, groupPosition, childPosition);}
    @Override public int getGroupCount() {return callback == null ? 1 :  callback.getGroupCount();}
    @Override public int getChildLayout(int viewType, int groupPosition, int childPosition) {return callback == null ? 0 : callback.getItemLayoutId(viewType, groupPosition, childPosition);}
    @Override public int getHeaderViewType(int groupPosition, int childPosition) {return callback == null ? TYPE_HEADER : callback.getGroupChildType(groupPosition, childPosition);}
    @Override public int getHeaderLayout(int viewType, int groupPosition, int childPosition) {return callback == null ? 0 : callback.getHeaderLayoutId(viewType, groupPosition, childPosition);}
    @Override public int getFooterLayout(int viewType, int groupPosition, int childPosition) {return callback == null ? 0 : callback.getChildId(viewType, groupPosition, childPosition);}
    @Override public View getHeaderView(int viewType, int groupPosition, int childPosition) {return callback == null ? null : callback.createGroupView(viewType, groupPosition, childPosition);}
    @Override public View getFooterView(int viewType, int groupPosition, int childPosition) {return callback == null ? null : callback.createChildLayout(viewType, groupPosition, childPosition);}
}
