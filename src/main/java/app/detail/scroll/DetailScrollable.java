/*
 * Declares a detail scroll view's controls: reset, vertical range and offset, fling, expand,
 * collapse and listener registration.
 */
package app.detail.scroll;

public interface DetailScrollable {

    void reset();

    int getScrollRange();

    int getVerticalScrollOffset();

    int getVerticalScrollRange();

    void startFling(int velocityY);

    void expand();

    void collapse();

    void setOnDetailScrollListener(final OnDetailScrollListener listener);
}
