/*
 * Starts a sync by running a ColumnSyncCallback inside runDaoAction. It holds the repository and
 * caller callback that the rest of the chain reaches through it.
 */
package app.column;

import app.callback.Callbacks;

public class SyncTask implements Runnable {
    public final ColumnRepository repository;
    public final Callbacks.TagListCallback tagListCallback;

    public SyncTask(final ColumnRepository repository, final Callbacks.TagListCallback tagListCallback) {
        this.repository = repository;
        this.tagListCallback = tagListCallback;
    }

    @Override
    public void run() {
        ColumnRepository.runDaoAction(new ColumnSyncCallback(this));
    }
}
