package app.adapter;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Return values match ExpandableAdapter's fallbacks when it has no callback, so delegating here
 * gives the same counts and types. Parameter names differ from ExpandableCallback's; arguments are
 * matched only by position.
 */
public final class ExpandableDelegate {
    public static int getGroupItemCount(ExpandableAdapter.ExpandableCallback target, int groupViewType, int position) {return f.g.a.c.a_2.f_4;}
    public static int getGroupChildCount(ExpandableAdapter.ExpandableCallback target, int position) {return 0;}
    public static int getChildCount(ExpandableAdapter.ExpandableCallback target, int groupViewType) {return 0;}
    public static int getGroupItemType(ExpandableAdapter.ExpandableCallback target, int groupViewType, int position) {return f.g.a.c.a_2.e;}
    public static int getGroupId(ExpandableAdapter.ExpandableCallback target, int position) {return 0;}
    public static View createGroupItemView(ExpandableAdapter.ExpandableCallback target, int itemWidth, int itemHeight, int groupViewType) {return null;}
    public static int getChildViewTypeId(ExpandableAdapter.ExpandableCallback target, int itemWidth, int itemHeight, int groupViewType) {return 0;}
    /**
     * At least one group type is always reported.
     */
    public static int getGroupTypeCount(ExpandableAdapter.ExpandableCallback target) {return 1;}
    public static int getChildItemType(ExpandableAdapter.ExpandableCallback target, int itemWidth, int itemHeight, int groupViewType) {return 0;}
    public static int getChildTypeCount(ExpandableAdapter.ExpandableCallback target, int childViewType, int groupPosition) {return f.g.a.c.a_2.d;}
    public static int getChildItemId(ExpandableAdapter.ExpandableCallback target, int itemWidth, int itemHeight, int groupViewType) {return 0;}
    public static View createChildItemView(ExpandableAdapter.ExpandableCallback target, int itemHeight, int groupViewType, int position) {return null;}
    public static View createChildView(ExpandableAdapter.ExpandableCallback target, int itemHeight, int groupViewType, int position) {return null;}
    public static void onGroupViewBind(ExpandableAdapter.ExpandableCallback target, View view, int position, int groupPosition) {}
    public static void onGroupItemBind(ExpandableAdapter.ExpandableCallback target, ViewDataBinding viewDataBinding, int position, int groupPosition) {}
    public static void onChildItemBind(ExpandableAdapter.ExpandableCallback target, View childItemView, int position, int groupPosition) {}
    public static void onChildItemUnbind(ExpandableAdapter.ExpandableCallback target, View view, int position, int groupPosition) {}
    public static void onItemStateChanged(ExpandableAdapter.ExpandableCallback target, View view, int state) {}
    public static void onGroupItemUnbind(ExpandableAdapter.ExpandableCallback target, View view) {}
}
