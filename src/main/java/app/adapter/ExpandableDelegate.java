/*
 * Static defaults for each ExpandableCallback method, taking the callback as first argument so an
 * implementation can forward the methods it does not need. Each returns exactly what
 * ExpandableAdapter falls back to when it has no callback: the grouped adapter's TYPE_CHILD,
 * TYPE_HEADER and TYPE_FOOTER view types, zero counts, ids and layouts, null views, and no-op
 * hooks.
 */
package app.adapter;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.grouped.groupedadapter.adapter.GroupedRecyclerViewAdapter;

public final class ExpandableDelegate {
    public static int getViewType(ExpandableAdapter.ExpandableCallback target, int groupPosition, int childPosition) {return GroupedRecyclerViewAdapter.TYPE_CHILD;}
    /**
     * Zero children per group by default, so a group has no child rows.
     */
    public static int getGroupItemCount(ExpandableAdapter.ExpandableCallback target, int groupPosition) {return 0;}
    public static int getGroupCountByType(ExpandableAdapter.ExpandableCallback target, int viewType) {return 0;}
    public static int getGroupItemType(ExpandableAdapter.ExpandableCallback target, int groupViewType, int position) {return GroupedRecyclerViewAdapter.TYPE_FOOTER;}
    public static int getGroupType(ExpandableAdapter.ExpandableCallback target, int groupPosition) {return 0;}
    /**
     * null leaves the row to be inflated from its layout; createGroupView serves headers,
     * createChildLayout footers and createChildView children.
     */
    public static View createGroupView(ExpandableAdapter.ExpandableCallback target, int viewType, int groupPosition, int childPosition) {return null;}
    /**
     * Layout 0 marks no such row; getChildId answers the footer layout, getItemLayoutId the child
     * layout and getHeaderLayoutId the header layout.
     */
    public static int getChildId(ExpandableAdapter.ExpandableCallback target, int viewType, int groupPosition, int childPosition) {return 0;}
    /**
     * At least one group is always reported.
     */
    public static int getGroupCount(ExpandableAdapter.ExpandableCallback target) {return 1;}
    public static int getItemLayoutId(ExpandableAdapter.ExpandableCallback target, int viewType, int groupPosition, int childPosition) {return 0;}
    public static int getGroupChildType(ExpandableAdapter.ExpandableCallback target, int groupPosition, int childPosition) {return GroupedRecyclerViewAdapter.TYPE_HEADER;}
    public static int getHeaderLayoutId(ExpandableAdapter.ExpandableCallback target, int viewType, int groupPosition, int childPosition) {return 0;}
    public static View createChildLayout(ExpandableAdapter.ExpandableCallback target, int viewType, int groupPosition, int childPosition) {return null;}
    /**
     * ExpandableAdapter passes view type, group position and child position here, in that order,
     * whatever the parameter names say.
     */
    public static View createChildView(ExpandableAdapter.ExpandableCallback target, int itemHeight, int groupViewType, int position) {return null;}
    public static void onBindItemView(ExpandableAdapter.ExpandableCallback target, View itemView, int groupPosition, int childPosition) {}
    public static void onBindingBind(ExpandableAdapter.ExpandableCallback target, ViewDataBinding viewDataBinding, int groupPosition, int childPosition) {}
    public static void onChildRecycled(ExpandableAdapter.ExpandableCallback target, View itemView, int groupPosition, int childPosition) {}
    public static void onChildBind(ExpandableAdapter.ExpandableCallback target, View itemView, int groupPosition, int childPosition) {}
    public static void onViewRecycled(ExpandableAdapter.ExpandableCallback target, View view, int viewType) {}
    public static void onViewAttached(ExpandableAdapter.ExpandableCallback target, View view) {}
}
