/*
 * Builds the view shown for a list from a given no-data state.
 */
package app.widget.contract;

import android.view.View;

import hf.lib.hub.widget.list.smartrecycleview.SmartRecycleEmptyContentView;

public interface EmptyViewFactory {
    View createEmptyView(SmartRecycleEmptyContentView.NoDataState noDataState);
}
