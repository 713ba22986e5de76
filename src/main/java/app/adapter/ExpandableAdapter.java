package app.adapter;

import android.content.Context;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import b.b.i0;

/**
 * Routes the base class hooks to ExpandableCallback. Every hook tolerates a null callback.
 */
public class ExpandableAdapter extends f.g.a.c.a_2
{
    public interface ExpandableCallback
    {
        int getChildCount(int groupViewType);

        void onChildItemUnbind(@m.d.a.c_2 View view, int itemWidth, int itemHeight);

        View createChildView(int itemHeight, int groupViewType, int position);

        void onItemStateChanged(@i0 View view, int state);

        int getChildViewTypeId(int childViewType, int itemWidth, int itemHeight);

        int getChildItemId(int itemWidth, int itemHeight, int groupViewType);

        int getGroupItemType(int groupViewType, int position);

        int getChildItemType(int itemWidth, int itemHeight, int groupViewType);

        View createChildItemView(int itemWidth, int itemHeight, int groupViewType);

        void onChildItemBind(@m.d.a.c_2 View view, int itemWidth, int itemHeight);

        void onGroupItemBind(@i0 ViewDataBinding binding, int itemWidth, int itemHeight);

        View createGroupItemView(int itemWidth, int itemHeight, int groupViewType);

        int getGroupItemCount(int groupViewType, int itemWidth);

        int getGroupTypeCount();

        int getChildTypeCount(int childViewType, int groupPosition);

        int getGroupChildCount(int position);

        int getGroupId(int position);

        void onGroupItemUnbind(@i0 View view);

        void onGroupViewBind(@m.d.a.c_2 View view, int itemWidth, int itemHeight);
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

    @Override public void S0(@m.d.a.c_2 View view, int itemWidth, int itemHeight) {if (callback != null) callback.onGroupViewBind(view, itemWidth, itemHeight);}
    @Override public void T0(@i0 ViewDataBinding binding, int itemWidth, int itemHeight) {if (callback != null) callback.onGroupItemBind(binding, itemWidth, itemHeight);}
    @Override public void U0(@m.d.a.c_2 View view, int itemWidth, int itemHeight) {if (callback != null) callback.onChildItemBind(view, itemWidth, itemHeight);}
    /**
     * V0 and X0 ignore their bindings; no callback method receives them.
     */
    @Override public void V0(@i0 ViewDataBinding binding, int itemWidth, int itemHeight) {}
    @Override public void W0(@m.d.a.c_2 View view, int itemWidth, int itemHeight) {if (callback != null) callback.onChildItemUnbind(view, itemWidth, itemHeight);}
    @Override public void X0(@i0 ViewDataBinding binding, int itemWidth, int itemHeight) {}
    /**
     * The second argument is forwarded as the state.
     */
    @Override public void b1(@i0 View view, int itemWidth) {if (callback != null) callback.onItemStateChanged(view, itemWidth);}
    @Override public void o0(@i0 View view) {if (callback != null) callback.onGroupItemUnbind(view);}

    /**
     * Arguments are forwarded in order whatever their names; the callback's parameter names
     * differ.
     */
    @Override public int U(int viewType, int itemWidth) {return callback == null ? f.g.a.c.a_2.f_4 : callback.getGroupItemCount(viewType, itemWidth);}
    @Override public int V(int itemWidth) {return callback == null ? 0 : callback.getGroupChildCount(itemWidth);}
    @Override public int W(int viewType) {return callback == null ? 0 : callback.getChildCount(viewType);}
    @Override public int Z(int viewType, int itemWidth) {return callback == null ? f.g.a.c.a_2.e : callback.getGroupItemType(viewType, itemWidth);}
    @Override public int d0(int groupTypeId) {return callback == null ? 0 : callback.getGroupId(groupTypeId);}
    @Override public View T(int itemWidth, int itemHeight, int groupViewType) {return callback == null ? null : callback.createGroupItemView(itemWidth, itemHeight, groupViewType);}
    @Override public int a0() {return callback == null ? 1 :  callback.getGroupTypeCount();}
    @Override public int R(int itemWidth, int itemHeight, int groupViewType) {return callback == null ? 0 : callback.getChildItemType(itemWidth, itemHeight, groupViewType);}
    @Override public int g0(int childViewType, int groupPosition) {return callback == null ? f.g.a.c.a_2.d : callback.getChildTypeCount(childViewType, groupPosition);}
    @Override public int e0(int itemWidth, int itemHeight, int groupViewType) {return callback == null ? 0 : callback.getChildItemId(itemWidth, itemHeight, groupViewType);}
    @Override public int X(int childViewType, int itemWidth, int itemHeight) {return callback == null ? 0 : callback.getChildViewTypeId(childViewType, itemWidth, itemHeight);}
    @Override public View f0(int itemHeight, int groupViewType, int position) {return callback == null ? null : callback.createChildView(itemHeight, groupViewType, position);}
    @Override public View Y(int itemWidth, int itemHeight, int groupViewType) {return callback == null ? null : callback.createChildItemView(itemWidth, itemHeight, groupViewType);}
}
