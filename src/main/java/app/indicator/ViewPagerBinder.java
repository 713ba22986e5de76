/*
 * Forwards each of the pager's three page-change callbacks, with unchanged arguments, to the
 * indicator, so the indicator moves in step with swipes, selections and scroll-state changes.
 */
package app.indicator;

import androidx.viewpager.widget.ViewPager;

import com.magicindicator.MagicIndicator;

/**
 * Connects a tab indicator to a ViewPager, so the tabs follow swipes and page changes.
 */
public class ViewPagerBinder {

    /**
     * The listener is added, not set in place of others, so binding the same pair twice forwards
     * every event twice.
     */
    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }
}
