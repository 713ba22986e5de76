/*
 * Receives replies to the server request started by ColumnSyncCallback and moves each one to the
 * main thread as a task. onSuccess becomes TagUpdateTask, onTagList becomes ListLoadTask and
 * onError becomes ErrorTask. Its tag field is the one later passed on to the caller.
 */
package app.column;

import app.base.util.ThreadUtils;
import app.callback.Callbacks;
import app.model.ColumnConfig;
import app.model.Response;

import java.util.List;

public class TaggedCallbackAdapter implements Callbacks.TagListCallback {
    public final ColumnSyncCallback syncCallback;
    public final Object tag;

    public TaggedCallbackAdapter(final ColumnSyncCallback syncCallback, final Object newTag) {
        this.syncCallback = syncCallback;
        this.tag = newTag;
    }

    @Override
    public void onTagList(Object tag, boolean cache, Response<List<ColumnConfig>> columnsViewModel) {
        // The tag passed in is checked against loadTag, while this.tag is what the caller finally
        // receives.
        ThreadUtils.runOnMainThread(new ListLoadTask(this, tag, columnsViewModel, cache));
    }

    @Override
    public void onError(Object tag, int error, String msg) {
        ThreadUtils.runOnMainThread(new ErrorTask(this, tag, error, msg));
    }

    @Override
    public void onSuccess(Object obj) {
        ThreadUtils.runOnMainThread(new TagUpdateTask(this, obj));
    }
}
