/*
 * Pager adapter whose pages are layouts chosen and bound by a PagerCallback, each inflated view
 * serving as its own page key. With looping on it reports virtualCount pages and wraps every
 * position modulo the real count, so the items repeat; getStartPosition gives a middle position on
 * item 0 from which the user can swipe either way. setLoop switches modes and refreshes the pager,
 * and setPrimaryItem records the current page for v().
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import org.jetbrains.annotations.NotNull;

public class LoopPagerAdapter extends PagerAdapter
{
    public interface PagerCallback
    {
        int getCount();
        default int getItemPosition(@NotNull Object object) {return ExpandableCallbackDefaults.getDefaultItemPosition(this, object);}
        default String getPageTitle(int position) {return ExpandableCallbackDefaults.getDefaultPageTitle(this, position);}
        int getLayoutResForPosition(int position);
        void onItemBind(View view, int position);
        default void onItemAttached(@NonNull View view) {ExpandableCallbackDefaults.onDefaultViewBound(this, view);}
        default void onItemDestroyed(@NonNull View view, int position) {ExpandableCallbackDefaults.onDefaultViewAttached(this, view, position);}
    }

    private final Context context;
    private final PagerCallback callback;
    /**
     * Page count reported while looping, regardless of the real item count.
     */
    private final int virtualCount = 1073741823;

    private boolean infiniteLoop;
    private Object currentObject;

    public LoopPagerAdapter(Context context, @NonNull PagerCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override public int getItemPosition(@NotNull Object object) {return callback.getItemPosition(object);}

    @Override public int getCount() {return infiniteLoop ? virtualCount : callback.getCount();}

    @Nullable @Override public CharSequence getPageTitle(int position) {return callback.getPageTitle(position);}

    @Override public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {return view == object;}

    @NonNull @Override public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // With no items the modulo below would divide by zero, so a blank View is returned, as it
        // also is when the layout id is -1.
        if (callback.getCount() > 0) {
            View vpItem = null;
            // Wraps the virtual position. Example: position 1000 with 3 items gives 1. The layout
            // lookup receives the wrapped position.
            final int realPosition = position % callback.getCount();
            final int layoutId = callback.getLayoutResForPosition(realPosition);
            if (layoutId != -1) {
                // Inflated with no parent and added explicitly; onItemBind runs before the view
                // joins the container and onItemAttached after.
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
        return new View(context);
    }

    @Override public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object instanceof View) {
            final View view = (View) object;
            container.removeView(view);
            // Receives the pager position unchanged, which in loop mode is the virtual one rather
            // than the wrapped index.
            callback.onItemDestroyed(view, position);
        }
    }

    @Override public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        this.currentObject = object;
        super.setPrimaryItem(container, position, object);
    }

    public Object v() {return currentObject;}

    public int getStartPosition() {
        if (infiniteLoop) {
            int realCount = callback.getCount();
            if (realCount > 0) {
                // Example: 3 items gives 1073741823 / 3 = 357913941, / 2 = 178956970, * 3 =
                // 536870910, a multiple of 3 that wraps to item 0.
                return virtualCount / realCount / 2 * realCount;
            }
        }
        return 0;
    }

    public void setLoop(boolean loop) {
        if (infiniteLoop != loop) {
            this.infiniteLoop = loop;
            notifyDataSetChanged();
        }
    }
}
