/*
 * Callbacks a pager uses to locate, create, type, attach and destroy the view for each position.
 */
package app.widget.contract;

import android.view.View;

public interface PagerDataSource {

    int findItemPosition(Object object, int position);

    View createView(int position);

    int getViewType(int position);

    void attachView(View view, int position);

    void destroyView(View view, int position, Object childObject);
}
