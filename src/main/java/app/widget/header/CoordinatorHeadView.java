/*
 * Stacks views vertically, each placed inside its own FrameLayout wrapper whose height follows the
 * child's measured height plus its vertical margins. Each added view is kept in arrival order and
 * mapped to its wrapper. Callers can also set a per-view integer order and read it back. onMeasure
 * lets the children measure against a very large bound, so the column reports their full height.
 */
package app.widget.header;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.support.util.Logger2;
import app.util3.EmptyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CoordinatorHeadView extends LinearLayout {

    /**
     * Maps each added view to the wrapper made for it, and is created on the first addChild.
     */
    private HashMap<View, ViewGroup> childWrappers;
    /**
     * Views in the order addChild received them; getChild indexes into this list.
     */
    private List<View> childViews;
    /**
     * Filled only by setChildOrder; views that were never given an order read back as 0.
     */
    private HashMap<View, Integer> childOrders;

    public CoordinatorHeadView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    public void addChild(final View view) {
        if (view == null)
            return;

        final FrameLayout frameLayout = new FrameLayout(getContext());
        if (childWrappers == null)
            childWrappers = new HashMap<>();
        childWrappers.put(view, frameLayout);
        if (childViews == null)
            childViews = new ArrayList<>();
        childViews.add(view);
        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams
                (LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        frameLayout.setLayoutParams(layoutParams);
        // keep the wrapper exactly as tall as the child including its vertical margins
        frameLayout.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Re-reads the child's measurement on each wrapper layout; for example, a 100px
                // child with an 8px top margin and a 4px bottom margin gives a 112px wrapper.
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                int height = view.getMeasuredHeight();
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) lp;
                    int marginHeight = p.bottomMargin + p.topMargin;
                    height += marginHeight;
                }
                // A fresh params object is set each time, with the width matching the parent and
                // the computed height fixed.
                lp = new LinearLayoutCompat.LayoutParams(
                        LinearLayoutCompat.LayoutParams.MATCH_PARENT, height);
                frameLayout.setLayoutParams(lp);
            }
        });
        this.addView(frameLayout);
        frameLayout.addView(view);
    }

    /**
     * Returns 0 both when the view is unknown and when no order was ever set, so a result of 0
     * does not show whether an order was set explicitly.
     */
    public int getChildOrder(View view) {
        if (EmptyUtils.isEmptyMap(childOrders))
            return 0;
        if (!childOrders.containsKey(view))
            return 0;
        return childOrders.get(view);
    }

    /**
     * Returns null only when no child is recorded; otherwise an out-of-range position throws
     * IndexOutOfBoundsException.
     */
    public View getChild(int position) {
        if (!EmptyUtils.isEmptyList(childViews))
            return childViews.get(position);
        return null;
    }

    public ViewGroup getWrapper(View view) {
        return view != null ? childWrappers.get(view) : null;
    }

    /**
     * Only the recorded child list is emptied and dropped; the wrappers, the wrapper map, the
     * orders and the laid-out views are left as they are.
     */
    public void clearChildren() {
        if (!EmptyUtils.isEmptyList(childViews)) {
            while (childViews.size() > 0) {
                View view = childViews.get(0);
                childViews.clear();
            }
            childViews = null;
        }
    }


    public void setChildOrder(View contentHeader, int i) {
        if (childOrders == null)
            childOrders = new HashMap<>();
        childOrders.put(contentHeader, i);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // measure against a very large AT_MOST height so children report their full height
            int newHeight = MeasureSpec.makeMeasureSpec
                    (Integer.MAX_VALUE / 100, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, newHeight);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.log("CoordinatorHeadView onMeasure onError: " + e.toString());
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
