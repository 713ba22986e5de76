/*
 * Callbacks for when detail scrolling starts and when a view scrolls.
 */
package app.detail.scroll;

import android.view.View;

public interface OnDetailScrollListener {

    void onDetailViewScrolled(View scrollView);

    void onDetailScrollStart();
}
