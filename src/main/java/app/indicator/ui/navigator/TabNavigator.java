/*
 * init throws away the old views and builds a horizontal scroll view holding a row of adapter
 * title views, with the adapter's indicator stacked over the row. After each layout, onLayout
 * measures every title into positionDataList and passes that list to the indicator. The pager's
 * three page callbacks then drive the indicator, the title fades and the strip's scroll position.
 * currentIndex, scrollState and lastOffsetSum are shared across these calls. Nothing is built
 * until onAttachToMagicIndicator or notifyDataSetChanged runs, and there is no position data until
 * the first layout after a build.
 */
package app.indicator.ui.navigator;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import app.indicator.ui.navigator.abs.TabIndicator;
import app.indicator.ui.navigator.abs.TabNavigatorAdapter;
import app.indicator.ui.navigator.abs.TabTitleView;
import app.indicator.ui.navigator.model.PositionData;

/**
 * Horizontally scrolling strip of tab titles with an indicator underneath, both taken from a
 * TabNavigatorAdapter. Page events from the pager move the indicator, fade the titles between
 * the two pages being dragged, and keep the current title in view.
 */
public class TabNavigator extends FrameLayout {

    /**
     * Null until setAdapter; init treats a null adapter as zero tabs and no indicator.
     */
    private TabNavigatorAdapter adapter;
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private FrameLayout indicatorContainer;
    private TabIndicator indicator;

    /**
     * One entry per adapter index, so a title's list index matches its pager position.
     */
    private final List<TabTitleView> titles = new ArrayList<>();
    private final List<PositionData> positionDataList = new ArrayList<>();

    /**
     * Set only by onPageSelected; init pulls it back into range when the tab count shrinks.
     */
    private int currentIndex;
    /**
     * While this is not idle, a layout pass leaves the indicator and the scroll position to the
     * drag.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    /**
     * position + offset of the previous scroll event, which tells the drag direction.
     */
    private float lastOffsetSum;
    private boolean attached;

    public TabNavigator(Context context) {
        super(context);
    }

    /**
     * Takes the adapter; the tabs are built at once when the navigator is already shown.
     */
    public void setAdapter(TabNavigatorAdapter adapter) {
        // Passing the same adapter again does not rebuild; notifyDataSetChanged does that.
        if (this.adapter == adapter) {
            return;
        }
        this.adapter = adapter;
        if (attached) {
            init();
        }
    }

    /**
     * Rebuilds every tab from the adapter, e.g. after the pages changed.
     */
    public void notifyDataSetChanged() {
        // Builds whether or not the navigator is attached.
        init();
    }

    public void onAttachToMagicIndicator() {
        attached = true;
        init();
    }

    public void onDetachFromMagicIndicator() {
        attached = false;
    }

    private void init() {
        // The old indicator is dropped along with the old views, and positionDataList stays empty
        // until the next layout.
        removeAllViews();
        titles.clear();
        positionDataList.clear();
        indicator = null;

        scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setFillViewport(true);
        FrameLayout content = new FrameLayout(getContext());
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        indicatorContainer = new FrameLayout(getContext());
        // The indicator is drawn above the titles, along their bottom edge.
        content.addView(titleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        content.addView(indicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Example: with currentIndex 4 and a new count of 3 it becomes 2; with a count of 0 it
        // becomes 0.
        int count = adapter != null ? adapter.getCount() : 0;
        if (currentIndex >= count) {
            currentIndex = Math.max(count - 1, 0);
        }
        for (int i = 0; i < count; i++) {
            // adapter is non-null here, because count is above zero only when there is an adapter.
            TabTitleView title = adapter.getTitleView(getContext(), i);
            titles.add(title);
            // A title that is not a View stays in titles and still receives enter and leave calls,
            // but takes no room in the row.
            if (title instanceof View) {
                titleContainer.addView((View) title, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        if (adapter != null) {
            indicator = adapter.getIndicator(getContext());
            if (indicator instanceof View) {
                indicatorContainer.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        // Gives every title its at-rest colour before any scroll event arrives.
        dispatchSettled();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Before the first init there is nothing to measure.
        if (titleContainer == null) {
            return;
        }
        preparePositionData();
        if (indicator != null) {
            // The same list object is cleared and refilled on each layout, so an indicator that
            // keeps the reference sees the new bounds.
            indicator.onPositionDataProvide(positionDataList);
            // Places the indicator under the current tab before the first scroll event.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                indicator.onPageScrolled(currentIndex, 0, 0);
            }
        }
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            scrollToTab(currentIndex, 0);
        }
    }

    /**
     * Horizontal bounds of each title; for a TextView title the content is the width of its text,
     * centred.
     */
    private void preparePositionData() {
        positionDataList.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View child = titleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.left = child.getLeft();
            data.right = child.getRight();
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                Paint paint = textView.getPaint();
                CharSequence text = textView.getText();
                int textWidth = text == null ? 0 : (int) paint.measureText(text.toString());
                // Example: a title from 100 to 300 (width 200) with text 80 wide gives content 160
                // to 240.
                data.contentLeft = data.left + (data.width() - textWidth) / 2;
                data.contentRight = data.contentLeft + textWidth;
            } else {
                data.contentLeft = data.left;
                data.contentRight = data.right;
            }
            positionDataList.add(data);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        int total = titles.size();
        // The indicator still gets the event when there are no titles.
        if (total == 0) {
            return;
        }
        float offsetSum = position + positionOffset;
        // Example: last sum 1.3, now position 1 with offset 0.5 gives 1.5, which counts as moving
        // right.
        boolean leftToRight = offsetSum >= lastOffsetSum;
        if (scrollState != ViewPager.SCROLL_STATE_IDLE) {
            // A repeated event with no movement is dropped, so neither the titles nor the scroll
            // position are touched.
            if (offsetSum == lastOffsetSum) {
                return;
            }
            int next = position + 1;
            for (int i = 0; i < total; i++) {
                // Every title outside the dragged pair is forced fully left, which also resets
                // titles skipped over in a fast fling.
                if (i != position && i != next) {
                    dispatchLeave(i, 1f, leftToRight);
                }
            }
            // Dragging right moves from position towards next; dragging left comes back from
            // next towards position.
            if (leftToRight) {
                // Example: position 2 with offset 0.25 moving right leaves tab 2 by 0.25 and
                // enters tab 3 by 0.25. Moving left at the same offset leaves tab 3 by 0.75 and
                // enters tab 2 by 0.75.
                dispatchLeave(position, positionOffset, true);
                dispatchEnter(next, positionOffset, true);
            } else {
                dispatchLeave(next, 1f - positionOffset, false);
                dispatchEnter(position, 1f - positionOffset, false);
            }
        } else {
            dispatchSettled();
        }
        // Stored even when idle, so the next drag is compared with the latest position.
        lastOffsetSum = offsetSum;
        scrollToTab(position, positionOffset);
    }

    public void onPageSelected(int position) {
        // Only records the index; the titles change through dispatchSettled on idle or during
        // scroll events.
        currentIndex = position;
    }

    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            dispatchSettled();
        }
    }

    /**
     * At rest: the current title fully entered, all others fully left.
     */
    private void dispatchSettled() {
        int total = titles.size();
        for (int i = 0; i < total; i++) {
            TabTitleView title = titles.get(i);
            if (title == null) {
                continue;
            }
            if (i == currentIndex) {
                title.onEnter(i, total, 1f, false);
            } else {
                title.onLeave(i, total, 1f, false);
            }
        }
    }

    private void dispatchLeave(int index, float percent, boolean leftToRight) {
        // Out-of-range indexes and null titles are ignored, for example position + 1 on the last
        // tab.
        if (index >= 0 && index < titles.size() && titles.get(index) != null) {
            titles.get(index).onLeave(index, titles.size(), percent, leftToRight);
        }
    }

    private void dispatchEnter(int index, float percent, boolean leftToRight) {
        if (index >= 0 && index < titles.size() && titles.get(index) != null) {
            titles.get(index).onEnter(index, titles.size(), percent, leftToRight);
        }
    }

    /**
     * Scrolls the strip so the tab between position and position + 1 (by offset) is centred,
     * as far as the strip allows.
     */
    private void scrollToTab(int position, float offset) {
        if (scrollView == null || positionDataList.isEmpty()) {
            return;
        }
        // On the last tab, next equals current, so the target stays at that tab's centre.
        int current = Math.min(Math.max(position, 0), positionDataList.size() - 1);
        int next = Math.min(current + 1, positionDataList.size() - 1);
        float currentCenter = positionDataList.get(current).horizontalCenter();
        float nextCenter = positionDataList.get(next).horizontalCenter();
        // Example: centres 150 and 350 at offset 0.5 give 250, so a navigator 200 wide scrolls to
        // 150.
        float center = currentCenter + (nextCenter - currentCenter) * offset;
        scrollView.scrollTo((int) (center - getWidth() / 2f), 0);
    }
}
