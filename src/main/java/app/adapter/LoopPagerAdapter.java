package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import b.b.i0;
import b.b.j0;

public class LoopPagerAdapter extends b.h0.a.a_2
{
    public interface PagerCallback
    {
        int getCount();
        int getItemPosition(@m.d.a.c_2 Object object);
        String getPageTitle(int position);
        int getLayoutResForPosition(int position);
        void onItemBind(View view, int position);
        void onItemAttached(@i0 View view);
        void onItemDestroyed(@i0 View view, int position);
    }

    private final Context context;
    private final PagerCallback callback;
    /**
     * 2^30 - 1, the page count reported while looping.
     */
    private final int virtualCount = 1073741823;

    private boolean infiniteLoop;
    private Object currentObject;

    public LoopPagerAdapter(Context context, @i0 PagerCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override public int f(@m.d.a.c_2 Object object) {return callback.getItemPosition(object);}

    @Override public int e() {return infiniteLoop ? virtualCount : callback.getCount();}

    @j0 @Override public CharSequence g(int position) {return callback.getPageTitle(position);}

    /**
     * Pages are keyed by their own views.
     */
    @Override public boolean k(@i0 View view, @i0 Object object) {return view == object;}

    @i0 @Override public Object j(@i0 ViewGroup container, int position) {
        if (callback.getCount() > 0) {
            View vpItem = null;
            // Wraps the virtual position. Example: position 1000 with 3 items gives 1. The layout
            // lookup receives the unwrapped position.
            final int realPosition = position % callback.getCount();
            final int layoutId = callback.getLayoutResForPosition(position);
            if (layoutId != -1) {
                vpItem = LayoutInflater.from(context).inflate(layoutId, null);
            }
            if (vpItem != null) {
                // setting views attributes
                callback.onItemBind(vpItem, realPosition);
                container.addView(vpItem);
                callback.onItemAttached(vpItem);
                return vpItem;
            }
        }
        // Placeholder returned when there are no items or no layout. It is not added to container.
        return new View(context);
    }

    @Override public void b(@i0 ViewGroup container, int position, @i0 Object object) {
        if (object instanceof View) {
            final View view = (View) object;
            container.removeView(view);
            callback.onItemDestroyed(view, position);
        }
    }

    @Override public void q(@i0 ViewGroup container, int position, @i0 Object object) {
        // Remembers the primary page for v().
        this.currentObject = object;
        super.q(container, position, object);
    }

    public Object v() {return currentObject;}

    public int w() {
        if (infiniteLoop) {
            int realCount = callback.getCount();
            if (realCount > 0) {
                // Middle of the virtual range, rounded down to a multiple of the count so that it
                // maps to item 0. Example: 3 items gives 536870910.
                return virtualCount / realCount / 2 * realCount;
            }
        }
        return 0;
    }

    public void x(boolean loop) {
        // Notifies only on a change, since the page count switches between the two modes.
        if (infiniteLoop != loop) {
            this.infiniteLoop = loop;
            l();
        }
    }
}
