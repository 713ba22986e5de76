/*
 * A ViewPager that owns its own adapter over a caller-supplied list of views. When looping, it
 * exposes a large virtual page count and maps each virtual position back to a real page with a
 * modulo. setViews replaces the list, resets the real count and notifies the pager. Instantiating
 * a page moves the real view into the pager and reports it to ItemCallback. setTransformer picks a
 * page animation by constant. release empties and drops the adapter, after which the accessors
 * return null or 0.
 */
package app.widget.transform;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.support.util.Logger2;
import app.util3.EmptyUtils;

import java.util.List;

public class LoopViewPager extends ViewPager {
    public static final int TRANSFORM_NONE = 0;
    public static final int TRANSFORM_FADE = 1;
    public static final int TRANSFORM_ZOOM = 2;
    public static final int TRANSFORM_ROTATE = 3;
    public static final int TRANSFORM_SLIDE = 4;

    public LoopPagerAdapter adapter;
    public ItemCallback itemCallback;
    /**
     * Fixed at construction; the two-argument constructor passes false.
     */
    public boolean looping;

    public LoopViewPager(Context context, ItemCallback itemCallback) {
        super(context);
        init(context, itemCallback, false);
    }

    private void init(Context context, ItemCallback itemCallback, boolean looping) {
        this.itemCallback = itemCallback;
        this.looping = looping;
        ViewGroup.LayoutParams
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
        // The adapter is an inner class made per pager, so its page count and callbacks read this
        // pager's looping and itemCallback fields.
        adapter = new LoopPagerAdapter();
        setAdapter(adapter);
    }

    public void setCurrentPositionSafe(int i, boolean b) {
        setCurrentItem(i, b);
    }

    public void centerCurrentItem(boolean anim) {
        int position = 0;
        // when looping, start near the middle of the virtual range on a first-page boundary
        if (looping && adapter != null && adapter.realCount > 0)
            position = 16383 - 16383 % adapter.realCount;
        // Example with 5 real pages: 16383 % 5 is 3, so the position is 16380, which maps back to
        // real page 0. Without looping, page 0 is used directly.
        setCurrentPositionSafe(position, anim);
    }

    /**
     * The views are cleared first so the adapter is notified while it still exists; once adapter
     * is null, setViews does nothing and the accessors return null or 0.
     */
    public void release() {
        setViews(null);
        destroyDrawingCache();
        removeAllViews();
        if (adapter != null) {
            adapter.clearViews();
            adapter = null;
        }
    }

    public void setViews(List<View> itemsPager) {
        if (adapter != null)
            LoopPagerAdapter.updateViews(adapter, itemsPager);
    }

    public List<View> getChildList() {
        return adapter != null ? LoopPagerAdapter.getViews(adapter) : null;
    }

    /**
     * Reports the real page count, not the virtual looping count, and 0 when no views are set.
     */
    public int getChildSize() {
        return adapter != null && !EmptyUtils.isEmptyList(LoopPagerAdapter.getViews(adapter)) ?
                adapter.realCount : 0;
    }

    public View getPrimaryItem() {
        return adapter != null ? adapter.getPrimaryView() : null;
    }

    /**
     * Unknown types leave the current transformer in place; passing true draws pages from last to
     * first.
     */
    public void setTransformer(int transformType) {
        switch (transformType) {
            case TRANSFORM_NONE:
                setPageTransformer(true, null);
                break;
            case TRANSFORM_ROTATE:
                setPageTransformer(true, new RotatePageTransformer());
                break;
            case TRANSFORM_FADE:
                setPageTransformer(true, new FadePageTransformer());
                break;
            case TRANSFORM_ZOOM:
                setPageTransformer(true, new ZoomPageTransformer());
                break;
            case TRANSFORM_SLIDE:
                setPageTransformer(true, new SlidePageTransformer());
                break;
            default:
                break;
        }
    }


    public LoopViewPager(Context context, ItemCallback itemCallback, boolean looping) {
        super(context);
        init(context, itemCallback, looping);
    }

    /**
     * Both methods receive the real index within the views list, not the virtual pager position.
     */
    public interface ItemCallback {

        String getItemTitle(View v, int realPosition);

        void onItemInstantiated(View v, int realPosition);
    }

    public class LoopPagerAdapter extends PagerAdapter {

        /**
         * Holds the caller's list reference as given; it is null after clearViews.
         */
        private List<View> views;
        public View primaryView;
        /**
         * Size of views, or 0 when the list is empty; every position mapping takes the modulo of
         * this value.
         */
        public int realCount;

        public static void updateViews(LoopPagerAdapter adapter, List<View> views) {
            adapter.applyViews(views);
        }

        public static List<View> getViews(LoopPagerAdapter adapter) {
            return adapter.views;
        }

        private void applyViews(List<View> views) {
            Logger2.logDebug("PagerAdapter replaceViews()");
            this.views = views;
            realCount = !EmptyUtils.isEmptyList(views) ? views.size() : 0;
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (EmptyUtils.isEmptyList(views) || realCount <= 0)
                return;
            // Maps a virtual position to a real one; for example, with 3 views, virtual page 7
            // removes view 1.
            position = position % realCount;
            if (position < 0 || position >= views.size())
                return;
            container.removeView(views.get(position));

        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        @Override
        public int getCount() {
            // a large virtual count lets the pager scroll endlessly in both directions
            return looping ? 32767 : realCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (!EmptyUtils.isEmptyList(views) && realCount > 0 && itemCallback != null) {
                int realPosition = position % realCount;
                if (realPosition >= 0 && realPosition < views.size())
                    return itemCallback.getItemTitle(views.get(realPosition), realPosition);
            }
            // Fallback title used when there are no views, no real count or no callback.
            return "Title " + position;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (EmptyUtils.isEmptyList(views) || realCount <= 0)
                return null;
            position = position % realCount;
            if (position < 0 || position >= views.size())
                return null;
            View view = views.get(position);
            // A view can have only one parent, and addView throws for a view that already has one,
            // so the view is detached from wherever it sits first.
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);
            container.addView(view);
            // The callback sees the real index; for example, with 3 views it gets 1 for virtual
            // page 7.
            if (itemCallback != null)
                itemCallback.onItemInstantiated(view, position);
            return view;

        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {

            // The key from instantiateItem is the page view itself or null, so the cast holds.
            primaryView = (View) object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes the pager drop and re-create every page after notifyDataSetChanged, so a
            // replaced list is shown in full.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Page keys are the page views themselves.
            return view == object;
        }

        public View getPrimaryView() {
            return primaryView;
        }

        public void clearViews() {
            views = null;
            primaryView = null;
        }

    }

}
