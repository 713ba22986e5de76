/*
 * Records the given tag as the repository's loadTag on the main thread, so only replies carrying
 * that tag are delivered.
 */
package app.column;

public class TagUpdateTask implements Runnable {
    public final TaggedCallbackAdapter adapter;
    public final Object tag;

    public TagUpdateTask(final TaggedCallbackAdapter adapter, final Object tag) {
        this.adapter = adapter;
        this.tag = tag;
    }

    @Override
    public void run() {
        this.adapter.syncCallback.syncTask.repository.loadTag = this.tag;
    }
}
