/*
 * Delivers a server error to the caller on the main thread, but only when the error's tag is the
 * repository's current loadTag.
 */
package app.column;

public class ErrorTask implements Runnable {
    public final TaggedCallbackAdapter adapter;
    public final Object tag;
    public final int code;
    public final String message;

    public ErrorTask(final TaggedCallbackAdapter adapter, final Object tag, final int code, final String message) {
        this.adapter = adapter;
        this.tag = tag;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        if (this.adapter.syncCallback.syncTask.repository.loadTag == this.tag) {
            // The caller receives the adapter's own tag, not the tag the error came with.
            this.adapter.syncCallback.syncTask.tagListCallback.onError(this.adapter.tag, this.code, this.message);
        }
    }
}
