package app.detail.scroll;

/**
 * setOnDetailScrollListener registers the receiver of OnDetailScrollListener callbacks.
 */
public interface DetailScrollable {

    void reset();

    int getScrollRange();

    int getVerticalScrollOffset();

    int getVerticalScrollRange();

    void scrollToOffset(int offset);

    void expand();

    void collapse();

    void setOnDetailScrollListener(final OnDetailScrollListener listener);
}
