/*
 * Signals that some operation has finished, carrying no result.
 */
package app.ad.callback;

public interface VoidCallback {
    void onComplete();
}
