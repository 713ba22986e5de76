/*
 * No-op and null defaults behind PagerCallback's default methods; -2 is
 * PagerAdapter.POSITION_NONE, so the pager re-creates every page after notifyDataSetChanged.
 */
package app.adapter;

import android.view.View;

public final class ExpandableCallbackDefaults {
    public static int getDefaultItemPosition(LoopPagerAdapter.PagerCallback callback, Object object) {return -2;}
    public static String getDefaultPageTitle(LoopPagerAdapter.PagerCallback callback, int position) {return null;}
    public static void onDefaultViewBound(LoopPagerAdapter.PagerCallback container, View view) {}
    public static void onDefaultViewAttached(LoopPagerAdapter.PagerCallback container, View view, int position) {}
}
