/*
 * When run, reports a failed image compression to the owner's share callback, and does nothing if
 * no callback was given.
 */
package app.share3;

public class ImageFailedRunnable implements Runnable {

    public final ImageLoadCallback owner;

    public ImageFailedRunnable(final ImageLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.callBack != null) {
            owner.callBack.onFailure();
        }
    }
}
