package app.indicator.ui.navigator.abs;

import java.util.List;

import app.indicator.ui.navigator.model.PositionData;

/**
 * The mark drawn under the tabs. It receives the bounds of every tab title after layout and the
 * pager's page events, and places itself between the titles accordingly.
 */
public interface TabIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPositionDataProvide(List<PositionData> dataList);
}
