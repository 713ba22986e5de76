package app.indicator.ui.navigator.abs;

import android.content.Context;

/**
 * Supplies the tabs of a TabNavigator: how many, one title view per index, and the indicator.
 * Returned titles and indicators must be Views.
 */
public abstract class TabNavigatorAdapter {

    public abstract int getCount();

    public abstract TabIndicator getIndicator(Context context);

    public abstract TabTitleView getTitleView(Context context, int index);
}
