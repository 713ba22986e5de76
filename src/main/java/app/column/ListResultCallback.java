/*
 * Passes the merged column list to the caller, tagged with the adapter's tag and the cache flag of
 * the reply that triggered the merge.
 */
package app.column;

import app.model.ColumnConfig;
import app.model.Response;

import java.util.List;

public class ListResultCallback implements ColumnRepository.ColumnsCallback {
    public final ListLoadTask loadTask;

    public ListResultCallback(final ListLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void onColumnsLoaded(List<ColumnConfig> columnConfigs) {
        Response<List<ColumnConfig>> columnsViewModel = new Response<>();
        columnsViewModel.data = columnConfigs;
        // Called on the worker thread that ran the merge. The list can be null when the merge
        // failed.
        this.loadTask.adapter.syncCallback.syncTask.tagListCallback.onTagList(this.loadTask.adapter.tag, this.loadTask.isCache, columnsViewModel);
    }
}
