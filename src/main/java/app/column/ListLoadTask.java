/*
 * Handles a server reply on the main thread. A reply whose tag is not the current loadTag is
 * dropped; a reply without data becomes an error; anything else is merged by loadColumnsAsync, and
 * ListResultCallback forwards the result.
 */
package app.column;

import app.model.ColumnConfig;
import app.model.Response;

import java.util.List;

public class ListLoadTask implements Runnable {
    public final TaggedCallbackAdapter adapter;
    public final Object tag;
    public final Response response;
    public final boolean isCache;

    public ListLoadTask(final TaggedCallbackAdapter adapter, final Object tag, final Response response, final boolean isCache) {
        this.adapter = adapter;
        this.tag = tag;
        this.response = response;
        this.isCache = isCache;
    }

    @Override
    public void run() {
        if (this.adapter.syncCallback.syncTask.repository.loadTag == this.tag) {
            Response<List<ColumnConfig>> columnsViewModel = this.response;
            if (columnsViewModel == null || columnsViewModel.data == null) {
                // A missing response or missing data is reported with code -1 and an empty
                // message.
                this.adapter.syncCallback.syncTask.tagListCallback.onError(adapter.tag, -1, "");
            } else {
                // loadColumnsAsync edits this data list in place while merging.
                this.adapter.syncCallback.syncTask.repository.loadColumnsAsync(columnsViewModel.data, new ListResultCallback(this));
            }
        }
    }
}
