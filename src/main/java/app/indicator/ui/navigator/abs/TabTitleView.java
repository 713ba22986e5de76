package app.indicator.ui.navigator.abs;

/**
 * One tab title. While the pager is dragged, the title being left and the title being entered
 * get the fraction of the way done (0..1); when the pager settles the current title is entered
 * fully (1) and every other one left fully.
 */
public interface TabTitleView {

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
