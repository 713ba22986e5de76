package app.indicator.ui.navigator.model;

/**
 * Horizontal bounds of one tab title inside the tab strip: the whole view and its content (the
 * text).
 */
public class PositionData {
    public int left;
    public int right;
    public int contentLeft;
    public int contentRight;

    public int width() {
        return right - left;
    }

    public int horizontalCenter() {
        return left + width() / 2;
    }
}
